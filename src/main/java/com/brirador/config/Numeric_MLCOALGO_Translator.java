/*
 * Adjusts messages before the BroadCort parent finishes them. New orders and replaces get
 * LocateReqd N on side 5 or 6 and a minimum quantity of -1, and ClientID is blanked on orders and
 * cancels. Replaces are also rebuilt from the original order in the ticket store: user-defined
 * fields 6000 to 6999, EffectiveTime, DiscretionInst, PegDifference and DiscretionOffset are
 * copied over. Executions and cancel rejects are mapped to the outbound ticket ID and addressed to
 * the original order's SenderSubID.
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

public class Numeric_MLCOALGO_Translator extends BroadCortTranslator {

    private static final String N  = "N";
    private static final String BLANK ="";

    public Numeric_MLCOALGO_Translator(){
        // Logs the version once, when the translator is constructed.
        Log.notice(this.getClass().getName(),"getVersion() ", getVersion());
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        if ( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
             ord.LocateReqd = N;
        }

        ord.ClientID = BLANK;
        ord.setMinQuantity(-1.0);

        // Any DiscretionOffset that is not NaN sets DiscretionInst to 1; NaN leaves DiscretionInst
        // unchanged.
        if (!Double.isNaN(ord.DiscretionOffset) ){           
            ord.DiscretionInst = "1";
        }
        
        String tmp = ord.getUserDefinedField(6401);
        // PegDifference is kept only when field 6401 is 23 or 30. A missing field or any other
        // value, for example 10, sets it to NaN.
        if (tmp==null||(!tmp.equals("23")&&!tmp.equals("30"))) {
            ord.PegDifference = Double.NaN;
        }
        return super.setOrderSpecificData(ord);
    }

    /**
     * Looks up the original order by the replace's ticket ID. The ticket must exist, since
     * getOrder is called on it without a null check.
     */
    private void setOrderReplaceCustomTag(OrderReplace ord) {
        Ticket ticket = (Ticket) ZConnection.getTicketStore().get(ord.getTicketID());
        ZOrder order = ticket.getOrder();

        String udf =null;

        // Checks all 1000 tags from 6000 to 6999 and copies each non-empty one. Missing or empty
        // tags on the original do not clear values already on the replace.
        for(int i=6000; i<=6999; i++){
            udf = order.getUserDefinedField(i);
            if (udf != null) {
                if (!udf.equals("")) {
                    ord.setUserDefinedField(i,udf);
                }
            }
        }

        // DiscretionInst is copied as it is, even when null or empty.
        ord.DiscretionInst = order.DiscretionInst;

        udf = order.EffectiveTime;
        if (udf!=null) {
            if (!udf.equals("")) {
                ord.setUserDefinedField(168,udf);
            }
        }

        // PegDifference and, below, DiscretionOffset are taken from the original order.
        if (order.PegDifference != Double.NaN ) {
            ord.PegDifference = order.PegDifference;
        }else {
            ord.PegDifference = Double.NaN;
        }

        if (order.DiscretionOffset != Double.NaN ) {
            ord.DiscretionOffset = order.DiscretionOffset;
        }else {
            ord.DiscretionOffset = Double.NaN;
        }

        // ClientID is blanked only when the original's was blank. The original's ClientID must be
        // non-null here.
        if (order.ClientID.equals(BLANK)) {
            ord.ClientID = BLANK;
        }
    }

    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception{

        if ( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
             ord.LocateReqd = N;
        }
        
        ord.setMinQuantity(-1.0);
        // Custom tags are copied before the parent runs, so the parent sees the copied values.
        setOrderReplaceCustomTag(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord ) throws Exception{
          ord.ClientID = BLANK;
          return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{


        // If the ticket is found, its order must be non-null, because SenderSubID is read from it
        // without a check.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        if(t!=null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{

        // Cancel rejects are mapped the same way as executions. A missing ticket leaves
        // TargetSubID unchanged.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID);
        if(t!=null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }

        return cancelReject;
    }

    public String getVersion(){
         return "4.0.3";
    }
}
