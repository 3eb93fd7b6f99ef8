/*
 * Stamps a fixed DeliverToSubID on every order, replace and cancel before BroadCortTranslator does
 * the remaining translation.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ITGARCADMATranslator extends BroadCortTranslator 
{
	private static final String DELIVER_TO_SUBID = "ARCA";

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception 
	{
		// Assigned first so the parent receives the message already tagged, and its returned
		// message is passed back unchanged.
		ordReplace.setDeliverToSubID(DELIVER_TO_SUBID);
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception 
	{
		ordCancel.setDeliverToSubID(DELIVER_TO_SUBID);
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
	{
		order.setDeliverToSubID(DELIVER_TO_SUBID); 
		return super.setOrderSpecificData(order);
	}
	
	
}
