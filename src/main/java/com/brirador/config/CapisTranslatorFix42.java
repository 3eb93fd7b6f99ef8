/*
 * Stamps new orders with the ClOrdID of the inbound order that shares the stored ticket's basket
 * and symbol, placing it in SecurityDesc. Every new, replace and cancel message also gets
 * TransactTime set from SendingTime. All three change the message passed in without copying it; a
 * missing ticket or inbound ticket is only logged and leaves SecurityDesc untouched.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class CapisTranslatorFix42 extends AbstractTranslator
{  
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
	    ord.TransactTime = ord.SendingTime;
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t != null)
		{
			Ticket inboundTicket = t.getBasket().getInboundTicketBySymbol(t.getSymbol());
			if (inboundTicket != null)
			{
				ord.SecurityDesc = inboundTicket.getOrder().getClOrdID();
				Log.info("CapisTranslator", "setOrderSpecificData",
				        "ClOrdID on inbound ticket: " + ord.SecurityDesc);
			}
			else
			{
				Log.info("CapisTranslator", "setOrderSpecificData", "InboundTicket is null");
			}
		}
		else
		{
			Log.info("CapisTranslator", "setOrderSpecificData", "Ticket was null");
		}
	    // Set whether or not the ClOrdID lookup succeeded.
	    ord.TransactTime = ord.SendingTime;
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
	    ord.TransactTime = ord.SendingTime;
		return ord;
	}
}
