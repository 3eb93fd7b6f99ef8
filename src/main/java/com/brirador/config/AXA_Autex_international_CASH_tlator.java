/*
 * Tags new, replace and cancel orders with DeliverToSubID CASH, then defers all further handling
 * to AXA_Autex_international_tlator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/** AXA_Autex_international_CASH_tlator.java **/
public class AXA_Autex_international_CASH_tlator extends AXA_Autex_international_tlator
{
	/*
	 *  Order Specific modifications
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		ordReplace = (OrderReplace)translate(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}	

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		ordCancel = (OrderCancel)translate(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);
	}	
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order = (ZOrder)translate(order);
		return super.setOrderSpecificData(order);
	}
	
	/**
	 * No copy() call here. The tag is set on the object passed in, and that same object is
	 * returned, so the caller's message carries CASH as well.
	 */
	private TicketMessage translate(SymbolMessage msg)
	{
		msg.setDeliverToSubID("CASH");
		return msg;
	}
	
}
