/*
 * Handles outbound orders, replaces and cancels directly without any parent delegation. Each gets
 * its SendingTime copied into TransactTime and DeliverToSubID set to "MBA", and cancels also get
 * an empty cancel type. Executions and cancel rejects get their TicketID remapped from the
 * incoming key to the outbound order ticket ID. If the ticket store holds that ticket, the
 * original order's SenderSubID is copied into TargetSubID.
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

public class AutexPROGMBA42Translator extends AbstractTranslator {

    /**
     * Sub-ID written on each outgoing order, replace and cancel by the methods below.
     */
    protected String DeliverToSubID = "MBA";

    public AutexPROGMBA42Translator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    throws Exception {
        // TransactTime mirrors SendingTime, so both fields carry the same timestamp.
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
    throws Exception {
        ord.TransactTime = ord.SendingTime;
        // The cancel type is replaced with an empty string on every cancel.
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
        // TicketID must be remapped before the store lookup on the next line.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // A missing ticket leaves TargetSubID untouched and the execution is still returned.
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
