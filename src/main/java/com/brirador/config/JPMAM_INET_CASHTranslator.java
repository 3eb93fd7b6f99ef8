/*
 * Prepares cash orders, replaces and cancels, then passes each to the Fix42_RIC_SMFTranslator
 * step. Each message looks up its outbound ticket by TicketID. Through that ticket's basket it
 * finds the inbound ticket with the same symbol and suffix, whose ClOrdID becomes ClientID. Orders
 * and replaces also get HandlInst "3" and send -1 for any minimum or display quantity that is
 * zero.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JPMAM_INET_CASHTranslator extends Fix42_RIC_SMFTranslator
{

	public JPMAM_INET_CASHTranslator()
	{
		super();
		Log.notice(getClass().getName(), "JPMAM_INET_CASHTranslator()", getVersion() + " 12/20/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// set ClientID to the ClOrdID of the matching inbound order
		Ticket outboundTicket = ZConnection.getTicketStore().get(order.TicketID);
		// The ticket store must return a ticket with a basket, since neither result is checked
		// before use. A missing inbound ticket only leaves ClientID untouched.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(order.getSymbolWithSuffix());
		if(inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			order.ClientID = inboundOrder.getClOrdID();
		}
		order.HandlInst = "3";
        
        //send -1 if MinQty null
        if (Quant.equals(order.getMinQuantity(), 0.0))
        {
            // A quantity that Quant.equals finds equal to 0.0 goes out as -1; non-zero values pass
            // through unchanged.
            order.setMinQuantity(-1.0);
        }			

        //send -1 if DispQty null
        if (Quant.equals(order.getDisplayQuantity(), 0.0))
        {
            order.setDisplayQuantity(-1.0);
        }			


		return super.setOrderSpecificData(order);
	}
	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// set ClientID to the ClOrdID of the matching inbound order
		Ticket outboundTicket = ZConnection.getTicketStore().get(ordReplace.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ordReplace.getSymbolWithSuffix());
		if(inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			ordReplace.ClientID = inboundOrder.getClOrdID();
		}
		// Set after the ClientID step and before the quantity checks, matching the new-order path.
		ordReplace.HandlInst = "3";
        
        //send -1 if MinQty null
        if (Quant.equals(ordReplace.getMinQuantity(), 0.0))
        {
			ordReplace.setMinQuantity(-1.0);
        }			

        //send -1 if DispQty null
        if (Quant.equals(ordReplace.getDisplayQuantity(), 0.0))
        {
			ordReplace.setDisplayQuantity(-1.0);
        }			

		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// set ClientID to the ClOrdID of the matching inbound order
		Ticket outboundTicket = ZConnection.getTicketStore().get(ordCancel.TicketID);
		// Cancels get ClientID only; their HandlInst and quantities go to the superclass as they
		// arrived.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ordCancel.getSymbolWithSuffix());
		if(inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			ordCancel.ClientID = inboundOrder.getClOrdID();
		}
		
		return super.setOrderCancelSpecificData(ordCancel);
	}

}
