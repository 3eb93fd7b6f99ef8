/*
 * Returns each execution exactly as received, with no copy or field change, and reports a fixed
 * version string.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

/**
 * Class Description: Passes executions through unchanged.<BR>
 */
public class OverFillProtectionTranslator extends AbstractTranslator {

    /**
     * Constructor for OverFillProtectionTranslator
     */
    public OverFillProtectionTranslator() {
        super();
    }

    public String getVersion() {
        return "1.6_11-01-2015";
    }

    /**
     * Overrides setExecutionSpecificData
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The same object is returned, so later steps see the caller's instance.
        return exec;
    }

}
