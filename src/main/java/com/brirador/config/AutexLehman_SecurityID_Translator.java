/*
 * Stamps a fixed DeliverToSubID of "DTM" on outbound orders, replaces and cancels, then delegates
 * each one to the parent security-ID translator and returns its result. Executions and cancel
 * rejects do not call the parent. Their incoming map key becomes the outbound order ticket ID,
 * that ticket is fetched from the store, and when present its order's SenderSubID becomes
 * TargetSubID. getVersion returns a fixed string.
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

public class AutexLehman_SecurityID_Translator extends Autex42_SecurityID_Translator {

    /**
     * Applied before delegation. A subclass that declares its own field of this name must set it
     * after calling these methods.
     */
    protected String DeliverToSubID = "DTM";

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The sub-ID is set before the parent runs, so any later change the parent makes to
        // DeliverToSubID would override it.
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
        // TicketID is remapped first, since the ticket-store lookup on the next line depends on
        // it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // Without a stored ticket, TargetSubID keeps its prior value.
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Same remap, lookup and conditional copy as for executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
    
    @Override
    public String getVersion(){
        return "4.2";
    }
}
