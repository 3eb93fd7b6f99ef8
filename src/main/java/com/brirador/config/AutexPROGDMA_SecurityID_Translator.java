/*
 * Outbound orders, replaces and cancels get TransactTime copied from SendingTime and
 * DeliverToSubID set to "PROG", and cancels also get an empty cancel type. Each is then passed to
 * the parent security-ID translator, whose result is returned. Executions and cancel rejects
 * bypass the parent. Their incoming map key becomes the outbound order ticket ID, and the stored
 * ticket's order SenderSubID fills TargetSubID when that ticket exists.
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

public class AutexPROGDMA_SecurityID_Translator extends Autex42_SecurityID_Translator {

    /**
     * Sub-ID set before each delegation, so any later change the parent makes to DeliverToSubID
     * would win.
     */
    protected String DeliverToSubID = "PROG";

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    throws Exception {
        // TransactTime is set from SendingTime before the parent runs, so the parent sees both
        // already equal.
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
    throws Exception {
        ord.TransactTime = ord.SendingTime;
        // The cancel type is blanked here, ahead of the parent's cancel handling.
        ord.setCxlType("");
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderSpecificData(ZOrder ord)
    throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec)
    throws Exception {
        // The remapped TicketID is what the store lookup below uses.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // Without a stored ticket, TargetSubID keeps whatever value it had.
        if ( t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
    throws Exception {
        // Cancel rejects take the same remap-then-lookup path as executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if ( t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
