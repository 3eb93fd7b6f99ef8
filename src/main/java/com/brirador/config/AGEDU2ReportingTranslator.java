/*
 * Adjusts Rule80A and ExecInst on outbound orders and replaces before the parent reporting
 * translator builds them. A null or empty Rule80A becomes Y, and ExecInst is narrowed to 1 or 5.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class AGEDU2ReportingTranslator extends SungardFix40ReportingTranslator {

    public AGEDU2ReportingTranslator() {
        Log.notice(this.getClass().getName(), "constructor", getVersion());
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.Rule80A = modifyRule80A(ord.Rule80A);
        // Replaces take ExecInst from the stored original order rather than from the replace
        // message. If the ticket is missing, the replace's own ExecInst is sent unmodified.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t != null)
            ord.ExecInst = modifyExecInst(t.getOrder().ExecInst);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception {
        ord.Rule80A = modifyRule80A(ord.Rule80A);
        ord.ExecInst = modifyExecInst(ord.ExecInst);
        return super.setOrderSpecificData(ord);
    }

    protected String modifyRule80A(String val) {
        return (val == null || val.length() == 0) ? "Y" : val;
    }

    public String getVersion() {
        return "4.0_2";
    }

    /**
     * Keeps "1" and "5", changes any other value to "1".
     * @param orderVal value from order
     * @return value to send out on outbound message
     */
    protected String modifyExecInst(String orderVal){
        String tmp = "";
        // For example, null or "G" yields "1", while "5" is kept; the constant-first equals avoids
        // a NullPointerException on null.
        if ("1".equals(orderVal) || "5".equals(orderVal))
            tmp = orderVal;
        else
            tmp = "1";
        return tmp;
    }
}
