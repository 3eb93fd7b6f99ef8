/*
 * Adjusts messages passing through an inbound FIX 4.2 session. New, replace and cancel orders get
 * TransactTime copied from SendingTime. Executions and cancel rejects are matched to their inbound
 * ticket in the shared Inbox, which supplies OnBehalfOfCompID from its DeliverToCompID. A copy is
 * then returned with its order ID set to the ticket ID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;

public class JPFInboundFix42_no_rounding_Translator extends AbstractTranslator 
{
	private static final String VALID_CURRENCY = "GBp";
	private static final String INVALID_CURRENCY = "GBX";
	
	public JPFInboundFix42_no_rounding_Translator()
	{
        super();
    }
	
	 public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	 {
	
		  // Each order type comes back as the same object passed in, with only TransactTime
		  // overwritten.
		  ord.TransactTime = ord.SendingTime;	
		  return ord;
	 }

	 public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	 {
	
		  ord.TransactTime = ord.SendingTime;	
		  return ord;
	 }
	
	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception 
	{
		ord.TransactTime = ord.SendingTime;	
		return ord;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// If the Inbox has no ticket for this ID, OnBehalfOfCompID is left as it is and the method
		// does not fail.
		Ticket inboundTicket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (null != inboundTicket) {
			// use the original inbound tag 50 for our proprietary tag 50			
			exec.setOnBehalfOfCompID(inboundTicket.getOrder().getDeliverToCompID());
		}	
		// convert GBX to GBp
		if ( exec.Currency.equals (INVALID_CURRENCY)){
			// Currency must be non-null here, or equals throws.
			exec.Currency = VALID_CURRENCY;
		}	
		// forward a copy
		exec = (Execution)exec.copy();
		exec.Symbol = exec.getSymbolWithSuffix();
		// Symbol and order ID are set on the object returned by copy().
		exec.setOrderID(exec.TicketID);
		
		return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		Ticket inboundTicket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (null != inboundTicket) {            
			cancelReject.setOnBehalfOfCompID(inboundTicket.getOrder().getDeliverToCompID());
		}

		// forward it to client
		cancelReject = (CancelReject)cancelReject.copy();
		cancelReject.OrderID = cancelReject.TicketID;

		return cancelReject;
	}
			
}
