/*
 * Fills in security identification on outgoing messages from the matching inbound order, and also
 * blanks OrderID on cancels. Each method looks up the outbound ticket by TicketID and finds the
 * basket's inbound ticket with the same symbol and suffix. On a match, it copies SecurityID,
 * IDSource and, except for cancels, Currency onto a copy before passing it to
 * AutexFix42Translator. The constructor logs the version once at creation.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Autex42__NO37_SecurityID_Translator extends AutexFix42Translator
{
	private static final String N = "N";
	
	public Autex42__NO37_SecurityID_Translator(){
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion()
	{
		return "1.0_01-20-2009";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{		
		// The outbound ticket must exist, since its basket is read without a null check.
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
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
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
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix()); 
		
		if (inboundTicket != null) {
			ZOrder inboundOrder = (ZOrder)inboundTicket.getOrder();
			ord = (OrderCancel)ord.copy();
			ord.SecurityID = inboundOrder.SecurityID;
			ord.IDSource = inboundOrder.IDSource;			
		}
		
		// OrderID is cleared on whichever object ord points to after the lookup, so it is null
		// both when a copy was made and when the original is passed on.
		ord.OrderID = null;
		
		return super.setOrderCancelSpecificData(ord);
	}
}
