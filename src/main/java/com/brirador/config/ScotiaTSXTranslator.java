/*
 * Stamps every outbound order, replace and cancel with one fixed SenderSubID on a copy before the
 * superclass translates it. Inbound executions and cancel rejects are matched to their ticket
 * through the mapper's incoming key and take the TicketID it yields. They then get SenderSubID
 * back from the ticket's original order before superclass handling.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class ScotiaTSXTranslator extends AbstractTranslator {
    private static final String SENDER_SUB_ID = "8030B090";
    public ScotiaTSXTranslator(){
        Log.notice(this.getClass().getName(), " child constructor getVersion() ", getVersion());
    }
    public String getVersion() {
        return "4.0_1";
    }

    private void setSenderSubID(SymbolMessage ord){
        ord.SenderSubID = SENDER_SUB_ID;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The fixed id is set on the object returned by copy(), not on the argument the caller
        // passed in.
        ord = (ZOrder)ord.copy();
        setSenderSubID(ord);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace)ord.copy();
        setSenderSubID(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel)ord.copy();
        setSenderSubID(ord);
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The mapped id is stored on the execution itself and then used to find the ticket. With
        // no ticket, the SenderSubID is left as received.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t != null) {
            exec.SenderSubID = t.getOrder().SenderSubID;
        }
        return super.setExecutionSpecificData(exec);
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Same lookup as for executions: TicketID is overwritten with the mapped id before the
        // ticket store is queried, and SenderSubID is only restored when a ticket is found.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if(t != null) {
            cancelReject.SenderSubID = t.getOrder().SenderSubID;
        }
        return super.setCancelRejectSpecificData(cancelReject);
    }

}
