/*
 * Resets OrdRejReason to -1 and SettlCurrAmt to NaN on inbound executions, and fills a null or
 * blank TransactTime from SendingTime, before handing the execution to Fix40Translator.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

/**
 *
 * Triton Inbound: clears OrdRejReason and SettlCurrAmt and defaults TransactTime to SendingTime.
 */
public class TritonInboundFix40Translator extends Fix40Translator
{
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        exec.OrdRejReason = -1;
        exec.SettlCurrAmt = Double.NaN;

        String tag60 = exec.TransactTime;
        // The value is trimmed first, so one made only of spaces also counts as blank.
        if( tag60 == null || tag60.trim().length() == 0)
            exec.TransactTime = exec.SendingTime;

        return super.setExecutionSpecificData(exec);
    }
}
