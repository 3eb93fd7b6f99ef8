/*
 * Turns a stop price of zero or below on inbound executions into NaN and leaves positive prices as
 * they are.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class BurlingtonInboundTranslator extends AbstractTranslator {

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // NaN fails the <= test, so an execution already at NaN passes through unchanged.
        if(exec.StopPx <= 0.0) {
            exec.StopPx = Double.NaN;
        }
        return exec;
    }
}
