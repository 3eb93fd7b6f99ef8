/*
 * Sets DeliverToSubID to ALGO on each new order, replace and cancel, then delegates to
 * AutexBNYTranslator for the rest of the message preparation.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexBNYALGOTranslator extends AutexBNYTranslator
{
	private static final String DeliverToSubID = "ALGO";
		
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// The tag is set on the argument before the parent runs, so the parent sees it already in
		// place.
		ord.setDeliverToSubID(DeliverToSubID);
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	@Override
	public  TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.setDeliverToSubID(DeliverToSubID);
		return  super.setOrderSpecificData(ord);
	}
	
	@Override
	public  TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{		
		ord.setDeliverToSubID(DeliverToSubID);
		return super.setOrderCancelSpecificData(ord);
	}		
}
