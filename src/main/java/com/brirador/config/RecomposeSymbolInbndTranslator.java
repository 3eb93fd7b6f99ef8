/*
 * Rewrites an incoming execution so Symbol holds the symbol with suffix, set on the result of
 * copy(); SymbolSfx keeps its value.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class RecomposeSymbolInbndTranslator extends AbstractTranslator{

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec = (Execution) exec.copy();
		exec.Symbol=exec.getSymbolWithSuffix();
		return exec;
	}

}
