/*
 * Prepares outgoing new-order, replace and cancel messages by tagging the sender and copying
 * security identification from the matching inbound order. Each method first appends "se" to
 * SenderSubID. It then finds the outbound ticket by TicketID and asks that ticket's basket for the
 * inbound ticket with the same symbol and suffix. If one exists, it overwrites SecurityID,
 * IDSource and, except for cancels, Currency on a copy with the inbound order's values. The
 * message then goes to AutexFix42Translator.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Autex42_PIPLSE_SecurityID_Translator extends AutexFix42Translator
{
	private static final String N = "N";
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// The suffix is appended to the object passed in, before any copy, so it stays on the
		// caller's order; a SenderSubID of "TRD" becomes "TRDse".
		ord.SenderSubID += "se";
		
		// The store must hold a ticket for this TicketID, because its basket is read without a
		// null check.
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());				
		
		if (inboundTicket != null) {
			ZOrder inboundOrder = (ZOrder)inboundTicket.getOrder();
			ord = (ZOrder)ord.copy();
			ord.SecurityID = inboundOrder.SecurityID;
			ord.IDSource = inboundOrder.IDSource;
			ord.Currency = inboundOrder.Currency;			
		}
		
		return super.setOrderSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.SenderSubID += "se";
		
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		
		if (inboundTicket != null) {
			ZOrder inboundOrder = (ZOrder)inboundTicket.getOrder();
			ord = (OrderReplace)ord.copy();
			ord.SecurityID = inboundOrder.SecurityID;
			ord.IDSource = inboundOrder.IDSource;
			ord.Currency = inboundOrder.Currency;			
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.SenderSubID += "se";
		
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix()); 
		
		// Cancels take only SecurityID and IDSource from the inbound order; Currency is left as it
		// was.
		if (inboundTicket != null) {
			ZOrder inboundOrder = (ZOrder)inboundTicket.getOrder();
			ord = (OrderCancel)ord.copy();
			ord.SecurityID = inboundOrder.SecurityID;
			ord.IDSource = inboundOrder.IDSource;			
		}
				
		return super.setOrderCancelSpecificData(ord);
	}
	
	public String getVersion()
	{
		return "4.0_2";
	}

}
