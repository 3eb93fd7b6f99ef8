/*
 * Prepares DirectEdge messages. Orders, replaces and cancels get TransactTime from SendingTime and
 * a Reg SHO marker on short sales, and positive display quantities on orders and replaces move
 * into user defined tag 210. Executions and cancel rejects go the other way: they map the incoming
 * ticket ID to the outbound one and then address the reply to the original order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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
 * Sets the Reg SHO user defined field on short sells and moves DisplayQuantity
 * into a user defined tag.
 */
public class DirectEdgeTranslator extends AbstractTranslator {

    private static final int REG_SHO_TAG = 5700;
    private static final String REG_SHO_VAL = "NITE";
    final String N = "N";

    @Override
    public String getVersion() {
        return "4.0_3";
    }

    public DirectEdgeTranslator() {
        Log.notice(this.getClass().getName(), "child constructor getVersion() ", getVersion());
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        // In FIX, Side 5 is sell short and 6 is sell short exempt.
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
            // LocateReqd "N" marks that no locate is required for the short sale.
            ord.LocateReqd = "N";
        }

        // Translate DisplayQuantity to user defined tag if set
        if (Quant.greater(ord.getDisplayQuantity(), 0.0)) {
            // A display of 100 becomes tag 210 "100.0", and the field is then set to -1.0, the
            // same value DisplayQty_MaxFloor_HandlingTranslator checks for. Zero or negative
            // values are left alone.
            ord.setUserDefinedField(210, Double.toString(ord.getDisplayQuantity()));
            ord.setDisplayQuantity(-1.0);
        }

        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
            ord.LocateReqd = "N";
        }

        if (Quant.greater(ord.getDisplayQuantity(), 0.0)) {
            ord.setUserDefinedField(210, Double.toString(ord.getDisplayQuantity()));
            ord.setDisplayQuantity(-1.0);
        }

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        // Cancels go out with no CxlType.
        ord.CxlType = "";

        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
            // On cancels the locate flag goes out as user defined tag 114, the FIX LocateReqd tag,
            // rather than through the LocateReqd field.
            ord.setUserDefinedField(114, N);
        }

        return ord;
    }

    /**
     * Set Execution's TargetSubID to the ZOrder's SenderSubID
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        // Map from incoming ticket ID to outgoing message's ticket ID
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        // retrieve ZOrder
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // Without a stored ticket, the execution is returned with only its TicketID changed.
        if (t == null) {
            Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        exec.TargetSubID = t.getOrder().SenderSubID;
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

        // Map from incoming ticket ID to outgoing message's ticket ID
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

        // retrieve ZOrder
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null) {
            Log.error("", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }

        cancelReject.TargetSubID = t.getOrder().SenderSubID;
        return cancelReject;
    }

}
