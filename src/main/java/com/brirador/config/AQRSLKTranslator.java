/*
 * Moves a sub-identifier between user-defined tag 8888 and the SenderSubID/TargetSubID fields as
 * messages pass through this connection. New orders, replaces and cancels get SenderSubID from tag
 * 8888, then that tag is blanked on an outgoing copy. A new order supplies the tag itself, while
 * replaces and cancels read it from the original order kept in ZConnection's ticket store.
 * Executions and cancel rejects are first re-keyed through TicketIDMapper to the outbound ticket.
 * They then take TargetSubID from that ticket's order, and the TargetSubID they arrived with is
 * kept in tag 7777.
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
import com.brirador.utils.Log;

public class AQRSLKTranslator extends AbstractTranslator
{
    /**
     * User-defined tag that carries the sub-ID on orders. It is emptied on the outgoing copy once
     * its value sits in SenderSubID.
     */
    private static final int SENDER_SUB_TAG = 8888;
    /**
     * Tag where an inbound reply's received TargetSubID is saved before that field is overwritten.
     */
    private static final int TARGET_SUB_TAG = 7777;

    /**
     * Only a non-empty tag 8888 changes anything; null or "" returns the caller's order as it is.
     * Example: tag 8888 = "DESK1" yields a copy with SenderSubID "DESK1" and tag 8888 "".
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        if (ord.getUserDefinedField(SENDER_SUB_TAG) != null && ord.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
            // The tag is read and cleared on the copy, so the caller's order still holds tag 8888.
            // Replaces and cancels later read that tag from the order in the ticket store.
            ord = (ZOrder) ord.copy(); // make a deep clone of SF order
            ord.SenderSubID = ord.getUserDefinedField(SENDER_SUB_TAG);
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        return ord;
    }

    /**
     * The sub-ID comes from tag 8888 of the original order stored under this TicketID, not from
     * the replace. With no stored ticket, the replace is logged and returned unchanged.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null)
        {
            Log.info("AQRSLKTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID "
                    + ord.TicketID);
            return ord;
        }
        ZOrder originalOrder = t.getOrder();
        if (originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null
                && originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
            ord = (OrderReplace) ord.copy(); // make a deep clone of SF order
            ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);
            // Only the replace copy is blanked; the stored original keeps its tag for later
            // cancels and replies.
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        return ord;
    }

    /**
     * Same lookup-and-copy rule as setOrderReplaceSpecificData, applied to a cancel.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null)
        {
            Log.info("AQRSLKTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID "
                    + ord.TicketID);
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
        return ord;
    }

    /**
     * TicketID is overwritten with the outbound ticket ID mapped from the incoming key before the
     * store lookup. So even when no ticket is found and an error is logged, the execution leaves
     * with the remapped TicketID.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error("AQRSLKTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        String origSENDER_SUB_TAG = t.getOrder().getUserDefinedField(SENDER_SUB_TAG);
        // When this branch runs, the received TargetSubID (possibly null or empty) is kept in tag
        // 7777. TargetSubID then becomes the SenderSubID of the order stored on the ticket.
        if (exec.TargetSubID == null || exec.TargetSubID.length() == 0 || origSENDER_SUB_TAG == null
                || origSENDER_SUB_TAG.length() > 0
                || !origSENDER_SUB_TAG.equals(exec.TargetSubID))
        {
            Log.info(
                this.getClass().getName(),
                "setExecutionSpecificData()",
                "execution's TargetSubID " + exec.TargetSubID + " not equal to original ticket's tag "
                        + SENDER_SUB_TAG + " " + origSENDER_SUB_TAG + " overwriting TargetSubID");
            exec.setUserDefinedField(TARGET_SUB_TAG, exec.TargetSubID);
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    /**
     * Uses the same re-keying, lookup and TargetSubID rewrite as setExecutionSpecificData, applied
     * to a cancel reject.
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null)
        {
            Log.error("AQRSLKTranslator", "setCancelRejectSpecificData", "orig ticket is null TicketID "
                    + cancelReject.TicketID);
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
