/*
 * Returns executions unchanged and skips the parent's execution handling.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class ForexAPITranslator extends AbstractTranslator {

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        return exec;
    }
}
