/*
 * Adjusts outgoing FIX orders and incoming reports around the BroadCortTranslator parent. New
 * orders and replaces with Side 5 or 6 get LocateReqd set to N, and cancels pass straight through.
 * Incoming executions and cancel rejects have their TicketID resolved through TicketIDMapper from
 * the incoming map key. The matching ticket in the ZConnection ticket store then supplies the
 * original order's SenderSubID as TargetSubID. These two incoming paths return the message
 * themselves and never call the parent.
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

public class AutexFix42Translator extends BroadCortTranslator
{

    private final static String N = "N";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // Side must be non-null here, since equalsIgnoreCase is called on it.
        if (ord.Side.equalsIgnoreCase("5") ||
            ord.Side.equalsIgnoreCase("6"))
            ord.LocateReqd = N;

        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        if (ord.Side.equalsIgnoreCase("5") ||
            ord.Side.equalsIgnoreCase("6"))
            ord.LocateReqd = N;

         return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Set target subID in incoming Execution from the sender subID of the original order.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // TicketID must be remapped first because the ticket store lookup just below is keyed on
        // it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // When no ticket is found, TargetSubID keeps whatever value the execution arrived with.
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
    
    	Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

    	// Same lookup as for executions; a missing ticket leaves TargetSubID as received.
    	if (t != null) {
    	    cancelReject.TargetSubID = t.getOrder().SenderSubID;
    	}

        return cancelReject;
    }

    public String getVersion() {
    	return "4.0_2";
    }

}
