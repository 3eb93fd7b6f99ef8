/*
 * Handles outbound orders, replaces and cancels directly without any parent delegation. Each gets
 * its SendingTime copied into TransactTime and DeliverToSubID set to "PROG", and cancels also get
 * an empty cancel type. Inbound executions and cancel rejects get their TicketID remapped from the
 * incoming key to the outbound order ticket ID. When a stored ticket exists for that ID, its
 * order's SenderSubID becomes TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class AutexPROGDMA42Translator extends AbstractTranslator {

    /**
     * Sub-ID written on every outgoing order, replace and cancel by this class's own methods.
     */
    protected String DeliverToSubID = "PROG";

    public AutexPROGDMA42Translator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    throws Exception {
        // TransactTime is taken from SendingTime, so both carry the same timestamp.
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
    throws Exception {
        ord.TransactTime = ord.SendingTime;
        // The cancel type is overwritten with an empty string on every cancel.
        ord.setCxlType("");
        ord.setDeliverToSubID(DeliverToSubID);
        return ord;
    }


    public TicketMessage setOrderSpecificData(ZOrder ord)
    throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec)
    throws Exception {
        // TicketID is remapped first, because the lookup on the next line uses the new value.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // A missing ticket leaves TargetSubID unchanged and the execution is returned anyway.
        if ( t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
    throws Exception {
        // Same remap, lookup and conditional copy as for executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if ( t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
