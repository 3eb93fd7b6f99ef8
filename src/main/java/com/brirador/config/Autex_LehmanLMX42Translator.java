/*
 * Sets DeliverToSubID to "DTM" on every new order, replace and cancel. On orders and replaces
 * whose Side is "5" or "6", it also sets LocateReqd to "N". All changes are made in place on the
 * caller's message, with no copy, before the LehmanLMX42 parent translates it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class Autex_LehmanLMX42Translator extends LehmanLMX42Translator 
{
	/**
	 * Logs the version returned by getVersion() whenever an instance is created.
	 */
	public Autex_LehmanLMX42Translator() 
	{
		Log.notice ( getClass().getName(), 
			"Autex_LehmanLMX42Translator()", 
			getVersion() );
	}

	@Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception 
	{
		ordReplace.setDeliverToSubID("DTM");

		// Side is compared case-insensitively against "5" and "6"; any other side leaves
		// LocateReqd as received.
		if (ordReplace.Side.equalsIgnoreCase("5") ||
			ordReplace.Side.equalsIgnoreCase("6"))
		{
			ordReplace.LocateReqd = "N";
		}
        return super.setOrderReplaceSpecificData(ordReplace );
    }
	
	@Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
            throws Exception 
	{
		ordCancel.setDeliverToSubID("DTM");
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order)
			throws Exception 
	{
		order.setDeliverToSubID("DTM");
		if ( order.Side.equalsIgnoreCase("5") ||
			order.Side.equalsIgnoreCase("6"))
		{
			order.LocateReqd = "N";
		}

		return super.setOrderSpecificData(order);
	}
}
