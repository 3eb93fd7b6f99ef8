/*
 * Formats AvgPx on a copy of each execution to NDECIMALS (4) decimal places with
 * Fields.format_double. It then passes the copy to the parent inbound translator, which resets
 * OrdRejReason and SettlCurrAmt and fills a blank TransactTime.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

/**
 *
 * Triton Inbound: formats AvgPx to a fixed number of decimal places.
 */
public class TritonInboundDecimalPlaceTranslator extends TritonInboundFix40Translator
{
    private static final int NDECIMALS = 4;

    public TritonInboundDecimalPlaceTranslator()
    {
        Log.notice(this.getClass().getName(), "TritonInboundDecimalPlaceTranslator()", "Version 4.1 12/19/2007");
    }

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec = (Execution)exec.copy();

		exec.AvgPx = Fields.format_double(exec.AvgPx, NDECIMALS );

		return super.setExecutionSpecificData(exec);
	}
}
