package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

/**
 * Clears LastSpotRate and LastForwardPoints on executions before the
 * standard FIX 4.2 inbound translation.
 */

public class FidessaInboundFix42Translator extends InboundFix42Translator {

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// NaN marks these rates as absent. They are set before the super call, so the base
		// translation can still assign them.
		exec.LastSpotRate = Double.NaN;
		exec.LastForwardPoints = Double.NaN;

		return super.setExecutionSpecificData(exec);
	}
}
