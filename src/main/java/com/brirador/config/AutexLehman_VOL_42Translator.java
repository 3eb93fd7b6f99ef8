/*
 * Stamps a fixed DeliverToSubID of "VOL" on outbound orders, replaces and cancels, then passes
 * each to the parent translator and returns its result. Executions and cancel rejects bypass the
 * parent. The incoming map key is translated to the outbound order ticket ID, and the stored
 * ticket under that ID supplies the order's SenderSubID for TargetSubID. No version override is
 * declared, so getVersion comes from the parent.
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

public class AutexLehman_VOL_42Translator extends AutexFix42Translator {

    /**
     * Sub-ID written on every outgoing order, replace and cancel.
     */
    protected String DeliverToSubID = "VOL";

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Written before delegation, so the parent sees the message with this sub-ID already in
        // place.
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
        // The remapped TicketID is needed before the store lookup below.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // If the store has no ticket for that ID, TargetSubID is left as it was.
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Cancel rejects follow the same remap-then-lookup path as executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
