/*
 * Puts user-defined field 9202 = "M" on each outbound order, replace and cancel before
 * BroadCortTranslator handles them. On inbound executions it renames ExecType "D" to "5".
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class ISEMidPointMatchTranslator extends BroadCortTranslator {
    private static final int UDF_TAG = 9202;
    private static final String UDF_VAL = "M";
    /**
     * Full class name, used as the log source for the version notice.
     */
    private String className = this.getClass().getName();

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The field is written before the super call, so the superclass always receives the
        // message with the field already present.
        ord.setUserDefinedField(UDF_TAG, UDF_VAL);
        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setUserDefinedField(UDF_TAG, UDF_VAL);
        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setUserDefinedField(UDF_TAG, UDF_VAL);
        return super.setOrderCancelSpecificData(ord);
    }
    
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // ExecType must be non-null here, since equals is called on it. Any other value passes
        // unchanged, and the superclass execution logic is never called.
        if (exec.ExecType.equals("D")) {
            exec.ExecType = "5";
        }
        return exec;
    }
    
    public ISEMidPointMatchTranslator() {
        Log.notice(className, "child constructor getVersion()",getVersion());
    }

    public String getVersion() {
        return "4.0_2";
    }
}
