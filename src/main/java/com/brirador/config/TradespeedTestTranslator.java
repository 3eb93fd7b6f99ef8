package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 *
 * Inserts original order's first udf into ClientID for orders
 *
 * NOT MEANT FOR PRODUCTION
 */
public class TradespeedTestTranslator extends TradeSpeedTranslator
{
	/**
	 * Sends the basket symbol's UDF1 as ClientID, then applies the TradeSpeed symbol mapping.
	 */
	public TradespeedTestTranslator() 
	{
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder aOrd) throws Exception
	{
		// ClientID is looked up by the incoming TicketID before the parent runs, and is empty when
		// no UDF1 is found.
		aOrd.ClientID = getUDF1FromTicketID(aOrd.TicketID);
		return super.setOrderSpecificData(aOrd);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace aOrd) throws Exception
	{
		aOrd.ClientID = getUDF1FromTicketID(aOrd.TicketID);
		return super.setOrderReplaceSpecificData(aOrd);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel aOrd) throws Exception
	{
		aOrd.ClientID = getUDF1FromTicketID(aOrd.TicketID);
		return super.setOrderCancelSpecificData(aOrd);
	}

	/**
	 * Gets the UDF1 value of the basket symbol the ticket belongs to
	 * @param ticketId
	 * @return the UDF1 value, or an empty string if none is found
	 */
	private String getUDF1FromTicketID(String ticketId)
	{
		String s = "";		
		if (ticketId != null && ticketId.length() > 0)
		{
			ZConnection.getInstance();
			Ticket t = ZConnection.getTicketStore().get(ticketId);
			BasketSymbolStatus bss = null;
			if( t != null )
			{
				// Assumes the ticket's parent is a Wave inside a Basket; any other parent type
				// throws ClassCastException.
				Wave w = (Wave) t.getParent();
				Basket b = (Basket)w.getParent();
				bss = b.getSymbol( t.getSymbol() );
				if (bss != null)
				{
					s = bss.getUDF("UDF1");					
				}
			}
		}
		return s;
	}
}
