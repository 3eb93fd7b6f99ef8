/*
 * Stamps new orders with the ClOrdID of the inbound order that shares the stored ticket's basket
 * and symbol, placing it in Text. Replaces and cancels pass through unchanged. New orders are
 * changed in place rather than copied, and a missing ticket or inbound ticket is only logged and
 * leaves Text untouched.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class CapisTranslator extends AbstractTranslator
{

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t != null)
		{
			// The inbound match uses the stored ticket's symbol within its basket.
			Ticket inboundTicket = t.getBasket().getInboundTicketBySymbol(t.getSymbol());
				if (inboundTicket != null)
				{
					ord.Text = inboundTicket.getOrder().getClOrdID();
					Log.info("CapisTranslator", "setOrderSpecificData", "ClOrdID on inbound ticket: "
										+ ord.Text);
				} else
				{
					Log.info("CapisTranslator", "setOrderSpecificData", "InboundTicket is null");
				}
		} else
		{
			Log.info("CapisTranslator", "setOrderSpecificData", "Ticket was null");
		}

		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		return ord;
	}

}
