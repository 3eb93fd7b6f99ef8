/*
 * Rewrites outgoing and incoming messages for a connection that takes the sub-ID from tag 8888 and
 * identifies securities by symbol. New orders, replaces and cancels get SenderSubID from tag 8888,
 * which is read from the order itself or from the original order in ZConnection's ticket store.
 * Each of them then also gets SecurityID from getSymbolWithSuffix(), IDSource "5", and
 * TransactTime copied from SendingTime. Cancels also get an empty CxlType. Executions and cancel
 * rejects are re-keyed through TicketIDMapper. They take TargetSubID from the stored order, and
 * the received value moves to tag 7777.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class AQRSenderSubRicExpTimeTranslator extends AbstractTranslator
{
    /**
     * Tag holding the sub-ID on orders; it is cleared on outgoing copies after being copied into
     * SenderSubID.
     */
    private static final int SENDER_SUB_TAG = 8888;
    /**
     * Tag that keeps a reply's received TargetSubID once that field is replaced.
     */
    private static final int TARGET_SUB_TAG = 7777;

    /**
     * With a non-empty tag 8888, the fields below are set on a copy. Otherwise they are written
     * straight onto the caller's order.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        if (ord.getUserDefinedField(SENDER_SUB_TAG) != null && ord.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
            ord = (ZOrder) ord.copy(); // make a deep clone of SF order
            ord.SenderSubID = ord.getUserDefinedField(SENDER_SUB_TAG);
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        // The security fields and TransactTime are set whether or not tag 8888 was present. A copy
        // stays a ZOrder, so the later field writes need no cast.
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";
        // The cast reads SendingTime through the Message type. TransactTime therefore equals the
        // sending time already on the order, not the time this method runs.
        ord.TransactTime = ((Message) ord).SendingTime;
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        // A replace missing from the ticket store returns early. In that case it gets neither the
        // sub-ID nor SecurityID, IDSource or TransactTime.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null)
        {
            Log.info("AQRSenderSubRicExpTimeTranslator", "setOrderReplaceSpecificData",
                    "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder originalOrder = t.getOrder();
        if (originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null
                && originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
            ord = (OrderReplace) ord.copy(); // make a deep clone of SF order
            ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        // These three fields land on the copy when tag 8888 was found on the original, and
        // otherwise on the caller's replace.
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";
        ord.TransactTime = ((Message) ord).SendingTime;
        return ord;
    }

    /**
     * Follows the replace logic: sub-ID from the stored original, then symbol, IDSource and
     * TransactTime. An unknown TicketID skips all of it.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null)
        {
            Log.info("AQRSenderSubRicExpTimeTranslator", "setOrderCancelSpecificData",
                    "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder originalOrder = t.getOrder();

        if (originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null
                && originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
            ord = (OrderCancel) ord.copy();

            ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";
        ord.TransactTime = ((Message) ord).SendingTime;
        // CxlType is set to empty on every cancel that gets past the ticket lookup.
        ord.CxlType = "";
        return ord;
    }

    /**
     * TicketID is remapped from the incoming key before the lookup. A missing ticket is logged as
     * an error and the execution keeps its new TicketID.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error("AQRSenderSubRicExpTimeTranslator", "setExecutionSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        String origSENDER_SUB_TAG = t.getOrder().getUserDefinedField(SENDER_SUB_TAG);
        if (exec.TargetSubID == null || exec.TargetSubID.length() == 0 || origSENDER_SUB_TAG == null
                || origSENDER_SUB_TAG.length() > 0
                || !origSENDER_SUB_TAG.equals(exec.TargetSubID))
        {
            Log.info(
                this.getClass().getName(),
                "setExecutionSpecificData()",
                "execution's TargetSubID " + exec.TargetSubID + " not equal to original ticket's tag "
                        + SENDER_SUB_TAG + " " + origSENDER_SUB_TAG + " overwriting TargetSubID");
            // Save the received TargetSubID, possibly null or empty, before the original order's
            // SenderSubID replaces it.
            exec.setUserDefinedField(TARGET_SUB_TAG, exec.TargetSubID);
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    /**
     * Uses the same remap, lookup and TargetSubID rewrite as setExecutionSpecificData, for cancel
     * rejects.
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null)
        {
            Log.error("AQRSenderSubRicExpTimeTranslator", "setCancelRejectSpecificData",
                    "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        String origSENDER_SUB_TAG = t.getOrder().getUserDefinedField(SENDER_SUB_TAG);
        if (cancelReject.TargetSubID == null || cancelReject.TargetSubID.length() == 0 || origSENDER_SUB_TAG == null
                || origSENDER_SUB_TAG.length() > 0
                || !origSENDER_SUB_TAG.equals(cancelReject.TargetSubID))
        {
            Log.info(
                this.getClass().getName(),
                "setCancelRejectSpecificData()",
                "cancelReject's TargetSubID " + cancelReject.TargetSubID + " not equal to original ticket's tag "
                        + SENDER_SUB_TAG + " " + origSENDER_SUB_TAG + " overwriting TargetSubID");
            cancelReject.setUserDefinedField(TARGET_SUB_TAG, cancelReject.TargetSubID);
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }

}
