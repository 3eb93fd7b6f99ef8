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

/**
 * This class is used to map user defined tag 8888 to Sender SubID.
 */

public class AQRDBAsiaTranslator extends AbstractTranslator {
    /**
     * Tag whose value on the incoming order becomes SenderSubID; it is then blanked so the value
     * is not also sent as a user defined field.
     */
    private static final int SENDER_SUB_TAG = 8888;
    /**
     * Tag that keeps the TargetSubID received on an execution or cancel reject before that field
     * is overwritten.
     */
    private static final int TARGET_SUB_TAG = 7777;

    /**
     * This method will set default data for the order.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        //explicitly set the sender sub ID
        if (ord.getUserDefinedField(SENDER_SUB_TAG) != null &&
                ord.getUserDefinedField(SENDER_SUB_TAG).length() > 0) {
            // The copy is taken only when tag 8888 holds a value; otherwise the assignments below
            // write into the order that was passed in.
            ord = (ZOrder) ord.copy();
            ord.SenderSubID = ord.getUserDefinedField(SENDER_SUB_TAG);
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        //security ID carries the exchange suffix, IDsource is "5"
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";

        //Client ID is same as sender subid
        ord.ClientID = ord.SenderSubID;
        //SendingTime and TransactTime is same
        ord.TransactTime = ((Message) ord).SendingTime;

        // The venue goes out in SecurityExchange, and ExDestination is sent empty.
        ord.SecurityExchange = ord.ExDestination;
        ord.ExDestination = "";

        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // The sender sub ID comes from the stored original order's tag 8888. Without a stored
        // ticket the replace is returned as received, with no SenderSubID, SecurityID or exchange
        // mapping.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.info("AQRDBAsiaTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder originalOrder = t.getOrder();
        //explicitly set the sender sub ID
        if (originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null &&
                originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0) {
            ord = (OrderReplace) ord.copy();
            ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        //security ID carries the exchange suffix, IDsource is "5"
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";

        //Client ID is same as sender subid
        ord.ClientID = ord.SenderSubID;
        //SendingTime and TransactTime is same
        ord.TransactTime = ((Message) ord).SendingTime;

        // SecurityExchange is taken from the original order's ExDestination, not from the replace.
        ord.SecurityExchange = originalOrder.ExDestination;
        ord.ExDestination = "";

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Without a stored ticket the cancel is returned as received.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.info("AQRDBAsiaTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder originalOrder = t.getOrder();
        //explicitly set the sender sub ID
        if (originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null &&
                originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0) {
            ord = (OrderCancel) ord.copy();
            ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
        //security ID carries the exchange suffix, IDsource is "5"
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";

        //SendingTime and TransactTime is same
        ord.TransactTime = ((Message) ord).SendingTime;

        //Client ID is same as sender subid
        ord.ClientID = ord.SenderSubID;

        //clear the cancel type
        ord.CxlType = "";

        // Unlike the order and the replace, ExDestination is not cleared on the cancel.
        ord.SecurityExchange = originalOrder.ExDestination;

        return ord;
    }

    /**
     * This method will set default data for the execution message.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // TicketID is remapped from the incoming map key to the outbound order's TicketID first,
        // because the ticket lookup below uses it.
        exec.TicketID = TicketIDMapper.getInstance().
                getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            // The message is returned with the remapped TicketID but with TargetSubID as received.
            Log.error("AQRDBAsiaTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        // Value of tag 8888 on the original order, used for the check and the log line below.
        String origSENDER_SUB_TAG = t.getOrder().getUserDefinedField(SENDER_SUB_TAG);
        if (exec.TargetSubID == null || exec.TargetSubID.length() == 0 ||
                origSENDER_SUB_TAG == null || origSENDER_SUB_TAG.length() > 0 || !origSENDER_SUB_TAG.equals(exec.TargetSubID)) {
            Log.info(this.getClass().getName(), "setExecutionSpecificData()", "execution's TargetSubID " +
                    exec.TargetSubID + " not equal to original ticket's tag 8888 " + origSENDER_SUB_TAG + " overwriting TargetSubID");
            //keep the received TargetSubID in tag 7777 and restore the sender subid of the original order
            exec.setUserDefinedField(TARGET_SUB_TAG, exec.TargetSubID);
            exec.TargetSubID = t.getOrder().SenderSubID;
        }

        return exec;
    }

    /**
     * This method will set default data for the cancelreject message.
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Same remapping as for executions; the ticket lookup depends on it.
        cancelReject.TicketID = TicketIDMapper.getInstance().
                getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null) {
            // The cancel reject is returned with the remapped TicketID but with TargetSubID as
            // received.
            Log.error("AQRDBAsiaTranslator", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        String origSENDER_SUB_TAG = t.getOrder().getUserDefinedField(SENDER_SUB_TAG);
        if (cancelReject.TargetSubID == null || cancelReject.TargetSubID.length() == 0 ||
                origSENDER_SUB_TAG == null || origSENDER_SUB_TAG.length() > 0 || !origSENDER_SUB_TAG.equals(cancelReject.TargetSubID)) {
            Log.info(this.getClass().getName(), "setCancelRejectSpecificData()", "cancelReject's TargetSubID " +
                    cancelReject.TargetSubID + " not equal to original ticket's tag 8888 " + origSENDER_SUB_TAG +
                    " overwriting TargetSubID");
            //keep the received TargetSubID in tag 7777 and restore the sender subid of the original order
            cancelReject.setUserDefinedField(TARGET_SUB_TAG, cancelReject.TargetSubID);
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
