/*
 * Sets OrdRejReason to -1 on every execution report whose ExecType is anything but "8".
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class ESPInboundTranslator extends AbstractTranslator {


	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
	{
		if (!exec.ExecType.equals("8"))
		{
			exec.OrdRejReason = -1;
		}
		return exec;
	}

}
