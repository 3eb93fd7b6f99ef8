/*
 * Moves a value supplied in user-defined tag 8888 into SenderSubID on outbound new, replace and
 * cancel messages, rewrites the symbol to its suffixed form, and on inbound executions and cancel
 * rejects resets TargetSubID from the original order. Replace and cancel read tag 8888 from the
 * original order held in ZConnection's ticket store, found by the message's TicketID, so they need
 * that ticket to exist; when it is missing the message is logged and returned unchanged. Inbound
 * messages first map their incoming key to the outbound TicketID through TicketIDMapper, and only
 * then search the ticket store.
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

/**
 * This class is used to map user defined tag 8888 to Sender SubID.
 */

public class AQRINETSendersubTranslator extends AbstractTranslator {
    /**
     * User-defined tag number that holds the requested sender sub ID; every getUserDefinedField
     * and setUserDefinedField call in this class is keyed by it.
     */
    private int SLK_TAG = 8888;

    /**
     * This method will set default data for the order.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        //explicitly set the sender sub ID
        if (ord.getUserDefinedField(SLK_TAG) != null &&
                ord.getUserDefinedField(SLK_TAG).length() > 0) {
            // The message is copied only when tag 8888 has a non-empty value; otherwise no copy is
            // made and the symbol changes below are written straight onto the object passed in.
            ord = (ZOrder) ord.copy();
            ord.SenderSubID = ord.getUserDefinedField(SLK_TAG);
            // Tag 8888 is left empty on the copy once its value has been moved into SenderSubID.
            ord.setUserDefinedField(SLK_TAG, "");
        }
        //symbol and security ID carry the exchange suffix, IDsource is "5"
        ord.Symbol = ord.getSymbolWithSuffix();
        // getSymbolWithSuffix is called before SymbolSfx is cleared, so Symbol and SecurityID both
        // carry the suffixed form while the separate suffix field goes out empty.
        ord.SecurityID = ord.Symbol;
        ord.IDSource = "5";
        ord.SymbolSfx = "";
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Replace takes tag 8888 from the order stored on the original ticket rather than from the
        // incoming message, so the sub ID chosen on the new order is reused for later changes to
        // it.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.info("AQRINETSendersubTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder originalOrder = t.getOrder();
        //explicitly set the sender sub ID
        if (originalOrder.getUserDefinedField(SLK_TAG) != null &&
                originalOrder.getUserDefinedField(SLK_TAG).length() > 0) {
            ord = (OrderReplace) ord.copy();
            ord.SenderSubID = originalOrder.getUserDefinedField(SLK_TAG);
            ord.setUserDefinedField(SLK_TAG, "");
        }
        //symbol and security ID carry the exchange suffix, IDsource is "5"
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SecurityID = ord.Symbol;
        ord.IDSource = "5";
        ord.SymbolSfx = "";
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.info("AQRINETSendersubTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder originalOrder = t.getOrder();
        //explicitly set the sender sub ID
        if (originalOrder.getUserDefinedField(SLK_TAG) != null &&
                originalOrder.getUserDefinedField(SLK_TAG).length() > 0) {
            ord = (OrderCancel) ord.copy();
            ord.SenderSubID = originalOrder.getUserDefinedField(SLK_TAG);
            ord.setUserDefinedField(SLK_TAG, "");
        }
        //symbol and security ID carry the exchange suffix, IDsource is "5"
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SecurityID = ord.Symbol;
        ord.IDSource = "5";
        ord.SymbolSfx = "";
        return ord;
    }

    /**
     * This method will set default data for the execution message.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // TicketID is overwritten with the outbound ticket ID mapped from the incoming key before
        // the store lookup; if no ticket is found, that mapped TicketID stays set and TargetSubID
        // is left as received.
        exec.TicketID = TicketIDMapper.getInstance().
                getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error("AQRINETSendersubTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        String origSLK_TAG = t.getOrder().getUserDefinedField(SLK_TAG);
        if (exec.TargetSubID == null || exec.TargetSubID.length() == 0 ||
                origSLK_TAG == null || origSLK_TAG.length() > 0 || !origSLK_TAG.equals(exec.TargetSubID)) {
            // When this branch runs, the received TargetSubID is replaced by the SenderSubID of
            // the order stored on the ticket, and the received value is not kept on the message.
            Log.info(this.getClass().getName(), "setExecutionSpecificData()", "execution's TargetSubID " +
                    exec.TargetSubID + " not equal to original ticket's tag 8888 " + origSLK_TAG + " overwriting TargetSubID");
            //restore the sender subid of the original order
            exec.TargetSubID = t.getOrder().SenderSubID;
        }

        return exec;
    }

    /**
     * This method will set default data for the cancelreject message.
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Same flow as for executions: map the incoming key to the outbound TicketID, find the
        // ticket, then reset TargetSubID from the stored order.
        cancelReject.TicketID = TicketIDMapper.getInstance().
                getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null) {
            Log.error("AQRINETSendersubTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        String origSLK_TAG = t.getOrder().getUserDefinedField(SLK_TAG);
        if (cancelReject.TargetSubID == null || cancelReject.TargetSubID.length() == 0 ||
                origSLK_TAG == null || origSLK_TAG.length() > 0 || !origSLK_TAG.equals(cancelReject.TargetSubID)) {
            Log.info(this.getClass().getName(), "setExecutionSpecificData()", "cancelReject's TargetSubID " +
                    cancelReject.TargetSubID + " not equal to original ticket's tag 8888 " + origSLK_TAG + " overwriting TargetSubID");
            //restore the sender subid of the original order
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
