/*
 * Runs the parent's execution handling, then changes ExecType "4" to "1" when ExecTransType is
 * "1"; other messages pass through Fix42_RIC_SMF_CASHTranslator unchanged.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class Fix42_RIC_SMF_DBCASHTranslator extends Fix42_RIC_SMF_CASHTranslator{

    public TicketMessage setExecutionSpecificData(Execution execu) throws Exception {
        Execution exec = (Execution)super.setExecutionSpecificData(execu);

        // Also applied when the parent logged a missing ticket and returned early.
        if(exec.ExecTransType.equals("1") && exec.ExecType.equals("4"))
        {
            exec.ExecType = "1";
        }
        
        return exec;
    }

}
