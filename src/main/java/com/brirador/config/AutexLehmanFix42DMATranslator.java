/*
 * Outbound orders, replaces and cancels get their SendingTime copied into TransactTime and are
 * returned as the same object, with no further delegation and no DeliverToSubID. Cancels also have
 * their cancel type overwritten. Inbound executions and cancel rejects get their TicketID remapped
 * from the incoming key to the outbound order ticket ID. When that ticket is in the store,
 * TargetSubID takes the original order's SenderSubID.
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

public class AutexLehmanFix42DMATranslator extends AbstractTranslator {

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        // TransactTime mirrors SendingTime, so both fields carry the same timestamp.
        ordReplace.TransactTime = ordReplace.SendingTime;
        return ordReplace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel.TransactTime = ordCancel.SendingTime;
        // The cancel type is replaced with an empty string on every cancel, whatever value it
        // arrived with.
        ordCancel.setCxlType("");
        return ordCancel;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.TransactTime = order.SendingTime;
        return order;
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The remapped TicketID is what the ticket-store lookup below uses, so this assignment has
        // to come first.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // A missing ticket leaves TargetSubID unchanged instead of failing.
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
    
    @Override
    public String getVersion(){
        return "4.0_1";
    }
}
