/*
 * Extends JD_MSDWTranslator by stamping user-defined field 5900 with "1008" on every outbound new
 * order, replace and cancel before handing the message to the parent. Because the tag is set
 * first, the parent's handling runs on the already tagged message. Executions and cancel rejects
 * go straight to the parent untouched.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JDBofaDMATranslator extends JD_MSDWTranslator {

    /**
     * Constructor
     */
    public JDBofaDMATranslator() {
        // Logs this subclass's version once per instance.
        Log.notice(className, " child getVersion() ",  getVersion());
    }
    //Version:<version-number>
    public String getVersion() {
        return "4.0_2";
    }

    //Heres where the userdefinedfield #5900 is populated
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Set before the super call so the parent's processing and any copy it makes include the
        // tag.
        ord.setUserDefinedField(5900, "1008");
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setUserDefinedField(5900, "1008");
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setUserDefinedField(5900, "1008");
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        return super.setExecutionSpecificData(exec);
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        return super.setCancelRejectSpecificData(cancelReject);
    }

}
