/*
 * Puts user-defined field 583 on each outbound new order, replace and cancel, holding the ClOrdID
 * of the inbound order in the same basket with the same symbol and suffix, then hands the message
 * to the parent RIC SMF translator. All three methods do the same lookup: the outbound ticket
 * comes from the ticket store by TicketID, and its basket yields the inbound ticket by symbol. The
 * ticket store must hold a ticket with a basket for that TicketID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class JPMAM_UBS_583_Translator extends Fix42_RIC_SMFTranslator {

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Get the ticket
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		
		// Get the incoming ticket using the symbol from this ticket.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		// With no inbound ticket for this symbol, or a null ClOrdID, field 583 is left as it was
		// and the message still goes to the parent.
		if (inboundTicket!=null){
			ZOrder inboundOrder = inboundTicket.getOrder();
			String tag11 = inboundOrder.getClOrdID();
			if ( tag11 != null){
				ord.setUserDefinedField(583, tag11);
			}
		}
		
		// The parent runs after 583 is set, so its translation sees the field.
		ord = (ZOrder) super.setOrderSpecificData(ord);	
		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		// Get the ticket
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		
		// Get the incoming ticket using the symbol from this ticket.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		if (inboundTicket!=null){
			ZOrder inboundOrder = inboundTicket.getOrder();
			String tag11 = inboundOrder.getClOrdID();
			if ( tag11 != null){
				ord.setUserDefinedField(583, tag11);
			}
		}
		
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);	
		
		return ord;
		
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Get the ticket
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		
		// Get the incoming ticket using the symbol from this ticket.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		// Cancels carry field 583 too, so all three message types refer to the same inbound
		// ClOrdID.
		if (inboundTicket!=null){
			ZOrder inboundOrder = inboundTicket.getOrder();
			String tag11 = inboundOrder.getClOrdID();
			if ( tag11 != null){
				ord.setUserDefinedField(583, tag11);
			}
		}
		
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);	
		
		return ord;
	}
}
