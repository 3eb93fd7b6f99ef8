/*
 * Fills in routing and sender details on outbound orders, replaces and cancels for one
 * destination, and stamps executions and cancel rejects coming back with the sub-ID the order went
 * out with. Outbound methods work on the object returned by copy(), setting a fixed
 * DeliverToCompID and DeliverToSubID pair and a SenderSubID looked up by account. Inbound methods
 * find the ticket by TicketID and read that SenderSubID back from the ticket's order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class NYFixTrinixTranslator extends AbstractTranslator {

    /**
     * Shared config singleton; getConfigData is keyed by the message's Account, and its result
     * becomes SenderSubID on each outbound message.
     */
    private TrinixConfigInfo configInfo = TrinixConfigInfo.getInstance();

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        OrderReplace or = (OrderReplace)ordReplace.copy();
        or.setDeliverToCompID("CAPREGION");
        or.setDeliverToSubID("DOT");
        or.SenderSubID = configInfo.getConfigData(or.Account);
        return or;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        ZOrder ord = (ZOrder)order.copy();
        ord.setDeliverToCompID("CAPREGION");
        ord.setDeliverToSubID("DOT");
        ord.SenderSubID = "TRNX";
        ord.SenderSubID = configInfo.getConfigData(ord.Account);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel oc) throws Exception
    {
        OrderCancel ord = (OrderCancel)oc.copy();
        ord.setDeliverToCompID("CAPREGION");
        ord.setDeliverToSubID("DOT");
        ord.SenderSubID = configInfo.getConfigData(ord.Account);
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // Execution targetSubId is the SenderSubID of the original order
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // When no ticket is stored for this TicketID, the execution is returned with its
        // TargetSubID as it arrived.
        if (t!=null)
            exec.TargetSubID = t.getOrder().SenderSubID;
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        // CancelReject targetSubId is the SenderSubID of the original order
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t!=null)
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        return cancelReject;
    }

}
