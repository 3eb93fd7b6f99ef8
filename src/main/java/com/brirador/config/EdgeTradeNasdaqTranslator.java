/*
 * Stamps one fixed SenderSubID on every outbound order, replace and cancel, and sends executions
 * and cancel rejects back to the stored order's SenderSubID by copying it into TargetSubID. The
 * outbound methods change a copy, so the caller's message keeps its own SenderSubID and
 * TransactTime. The inbound methods first translate the incoming ticket key to the outbound order
 * ticket ID through the mapper, then use that ID to find the ticket in the shared store. Without a
 * ticket, the report goes back with only TicketID changed.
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
 * 
 * Translator for TradeEDGE that sets a single SenderSubID
 * on outbound requests.
 * 
 */
public class EdgeTradeNasdaqTranslator extends AbstractTranslator
{
	
	/**
	 * The single SenderSubID written on all outbound requests; nothing in this class reassigns it.
	 */
	private String SINGLE_SENDERSUBID = "295C";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
	    ord = (ZOrder) ord.copy();
		ord.SenderSubID = SINGLE_SENDERSUBID;
        ord.TransactTime = ord.SendingTime;

	    return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
	    ord = (OrderReplace) ord.copy();
        ord.SenderSubID = SINGLE_SENDERSUBID;
        ord.TransactTime = ord.SendingTime;
        
	    return ord;
    }
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
	    ord = (OrderCancel) ord.copy(); 
        ord.SenderSubID = SINGLE_SENDERSUBID;
        ord.TransactTime = ord.SendingTime;

	    return ord;
    }

    /**
     * Set the original order SenderSubID as TargetSubID on outbound Execution.
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
        throws Exception
    {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error("EdgeTradeNasdaqTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        // The stored order's SenderSubID becomes the report's TargetSubID, so the report is
        // addressed to the sub-ID the order was booked under.
        exec.TargetSubID = t.getOrder().SenderSubID;
        return exec;
    }
    
    /**
     * Set the original order SenderSubID as TargetSubID on outbound Cancel rejects.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
            throws Exception
    {
        cancelReject.TicketID = TicketIDMapper.getInstance()
                .getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        final Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null)
        {
            Log.error("EdgeTradeNasdaqTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }

        // Same mapping as for executions, applied to cancel rejects.
        cancelReject.TargetSubID = t.getOrder().SenderSubID;
        return cancelReject;
    }

}
