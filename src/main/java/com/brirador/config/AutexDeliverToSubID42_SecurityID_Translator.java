/*
 * Sends new, replace and cancel orders through a separate Autex42_SecurityID_Translator to set
 * security identifiers, then passes the result to the parent DeliverToSubID 4.2 handling. Each
 * cast of the returned message back to the input type assumes the helper returns the same kind of
 * message; if it does not, a ClassCastException propagates.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexDeliverToSubID42_SecurityID_Translator extends AutexDeliverToSubID42Translator
{
	/**
	 * One helper per translator instance, reused for every message.
	 */
	private Autex42_SecurityID_Translator securityIDTranslator = new Autex42_SecurityID_Translator();
	
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{
		ord = (ZOrder)securityIDTranslator.setOrderSpecificData(ord);
		return super.setOrderSpecificData(ord);
	}
	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{
		ord = (OrderReplace)securityIDTranslator.setOrderReplaceSpecificData(ord);
		return super.setOrderReplaceSpecificData(ord);
	}
	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		ord = (OrderCancel)securityIDTranslator.setOrderCancelSpecificData(ord);
		return super.setOrderCancelSpecificData(ord);
	}
	
	
	public String getVersion() 
	{
		return "03312009 - 1.0";
	}
	
	
}
