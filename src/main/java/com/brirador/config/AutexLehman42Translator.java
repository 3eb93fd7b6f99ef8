/*
 * Stamps a fixed DeliverToSubID of "DTM" on outbound orders, replaces and cancels, then hands each
 * message to the parent translator and returns whatever the parent returns. Inbound executions and
 * cancel rejects skip the parent. Their incoming map key is turned into the outbound order ticket
 * ID, the stored ticket is fetched under that ID, and the original order's SenderSubID is copied
 * into TargetSubID.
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

public class AutexLehman42Translator extends AutexFix42Translator {

    /**
     * Sub-ID written onto every outgoing order, replace and cancel before the parent translator
     * sees the message.
     */
    protected String DeliverToSubID = "DTM";

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Set before delegating, so the parent's handling runs on a message that already carries
        // this sub-ID.
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // TicketID must be replaced first, because the ticket-store lookup on the next line uses
        // the remapped ID.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // When no ticket is stored under that ID, TargetSubID keeps its existing value and the
        // execution is still returned.
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Same remap and lookup as for executions, and TargetSubID is copied only when a ticket is
        // found.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
    
    @Override
    public String getVersion(){
        return "4.0_2";
    }
}
