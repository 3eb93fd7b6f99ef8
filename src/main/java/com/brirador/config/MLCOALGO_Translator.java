/*
 * Prepares outbound order, replace and cancel messages for BroadCortTranslator, and maps inbound
 * executions and cancel rejects back to stored order tickets. Orders and replaces with Side "5" or
 * "6" get LocateReqd "N". ClientID is blanked on all three outgoing kinds, and MinQuantity is set
 * to -1 on orders and replaces. Execution and cancel-reject handling reads the ZConnection ticket
 * store through the TicketIDMapper key and does not call the superclass.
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
 * MLCOALGO translator which cleans ClientID(109) and MinQty(110) on
 * each OrderReplace and Order.
 */
public class MLCOALGO_Translator extends BroadCortTranslator {
    private static final String N = "N";
    private static final String BLANK = "";
    private String className = getClass().getName();

    /**
     * Constructor.
     */
    public MLCOALGO_Translator() {
        Log.notice(this.getClass().getName(), "getVersion() ", getVersion());
    }

    /**
     * Sets the Order specific data.
     * 
     * @param ord
     *            ZOrder
     * 
     * @return Order
     * @throws Exception
     */
    @Override
    public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.LocateReqd = N;
        }

        ord.ClientID = BLANK;
        ord.setMinQuantity(-1);

        // The empty branch keeps PegDifference as sent, even zero, when field 6401 is "23" or
        // "30"; any other value, or no 6401 at all, clears it to NaN. For example, 6401 "23" with
        // a 0 peg still sends 0.
        String tmp = ord.getUserDefinedField(6401);
        if (tmp != null)
            if (tmp.equals("23") || tmp.equals("30"))
                ;
            else
                ord.PegDifference = Double.NaN;
        else
            ord.PegDifference = Double.NaN;
        return super.setOrderSpecificData(ord);
    }

    /**
     * Sets the OrderReplace specific data.
     * 
     * @param ord
     *            OrderReplace
     * @return Order
     * @throws Exception
     */
    @Override
    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.LocateReqd = N;
        }
        ord.ClientID = BLANK;
        ord.setMinQuantity(-1);
        // Unlike new orders, a replace always has PegDifference cleared, whatever field 6401
        // holds.
        ord.PegDifference = Double.NaN;
        return super.setOrderReplaceSpecificData(ord);

    }

    @Override
    public com.brirador.message.TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels only have ClientID blanked here; Side and MinQuantity are not touched.
        ord.ClientID = BLANK;
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * 
     * @param exec
     *            Execution
     * @return TicketMessage
     * @throws Exception
     */
    @Override
    public com.brirador.message.TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The execution's ticket ID is swapped for the outbound order ticket ID so the stored
        // ticket can be found. When it is found, TargetSubID takes the original order's
        // SenderSubID.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    @Override
    public com.brirador.message.CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Uses the same ticket mapping as executions, so a cancel reject with no stored ticket
        // keeps its TargetSubID.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                cancelReject.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

        if (t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }

    /**
     * Gets the version of the Translator.
     * 
     * @return String
     */
    @Override
    public String getVersion() {
        return "4.0.3";
    }

}
