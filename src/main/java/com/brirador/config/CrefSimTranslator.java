/*
 * Overrides only execution handling: each execution gets a fixed ExecBroker value, logged before
 * and after, and the same object is returned.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

/**
 * Sets the ExecBroker of executions to ML.
 */
public class CrefSimTranslator extends AbstractTranslator {

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) {
        Log.info("CrefSimTranslator", "setExecutionSpecificData", "Started");
        exec.ExecBroker = "ML";
        Log.info("CrefSimTranslator", "setExecutionSpecificData", "ExecBroker = " + exec.ExecBroker);
        return exec;
    }
}
