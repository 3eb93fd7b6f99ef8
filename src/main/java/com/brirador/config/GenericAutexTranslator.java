/*
 * Enriches outbound order status messages from the stored original order. The ticket store is
 * looked up by the message's TicketID, and the original order's OnBehalfOfCompID and
 * DeliverToCompID are copied across when they are non-empty. The status message is returned
 * without calling the superclass status handling.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Only OrderStatus is handled: OnBehalfOfCompID and DeliverToCompID
 * are copied from the original order.
 *
 */

public class GenericAutexTranslator extends GenericFix42Translator
{
	public GenericAutexTranslator()
	{
		super();
		Log.notice( runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.0.1_12-21-2011";
	}


	void getTagsFromOrigOrder(OrderStatus ord) {
		String tmp = null;

		Ticket t = ZConnection.getTicketStore().get( ord.TicketID);
		// A missing ticket is logged as an error, and a ticket with no order is skipped silently;
		// in both cases the status message goes out without these two fields being copied.
		if( t == null )
		{
			Log.error( runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = (ZOrder)t.getOrder();
		if(orig == null) {
			return;
		}

		tmp = orig.getOnBehalfOfCompID();
		if(tmp != null && tmp.length() > 0) {
			ord.setOnBehalfOfCompID(tmp);
		}
		tmp = orig.getDeliverToCompID();
		if(tmp != null && tmp.length() > 0) {
			ord.setDeliverToCompID(tmp);
		}
	}

	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception
	{
		getTagsFromOrigOrder(orderStatus);
		return orderStatus;
	}
}
