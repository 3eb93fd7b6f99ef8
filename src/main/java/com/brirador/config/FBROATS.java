/*
 * Prepares outgoing orders by returning a copy of each new, replace or cancel message with
 * user-defined tag 7999 set to "", and leaves every other field as copy() produced it. Executions
 * are handled differently: they are edited in place, with ExecBroker set to "INET" and logged
 * before and after, and the same object is returned.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class FBROATS extends AbstractTranslator {

    private final int ORIG_CLORID_TAG = 7999;
    private final String classname = "FBROATS";

    public FBROATS() {
        Log.notice(classname, "subclass getVersion() ", getVersion());
    }

    @Override
    public String getVersion() {
        return "4.0.1_1";
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Reassigning the parameter to the copy means the set-to-empty call below affects only the
        // returned message and not the caller's.
        ord = (OrderReplace) ord.copy();
        ord.setUserDefinedField(ORIG_CLORID_TAG, "");
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) ord.copy();
        ord.setUserDefinedField(ORIG_CLORID_TAG, "");
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) ord.copy();
        ord.setUserDefinedField(ORIG_CLORID_TAG, "");
        return ord;
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
    {
    	Log.info(classname, "setExecutionSpecificData", "Started");
    	// The fixed broker value overwrites whatever the execution arrived with.
    	exec.ExecBroker = "INET";
    	Log.info(classname, "setExecutionSpecificData", "ExecBroker = "+exec.ExecBroker);
    	return exec;
    }
}
