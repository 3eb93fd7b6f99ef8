/*
 * Tags every new order, replace and cancel with DeliverToSubID EU before
 * Autex42_SecurityID_Translator copies security identifiers from the inbound ticket, and reports
 * its own version string.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Autex42_SecurityID_EU_Translator extends Autex42_SecurityID_Translator
{ 
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Set on the incoming object ahead of the parent's lookup, which may replace it with a
		// copy.
		ord.setDeliverToSubID("EU");
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.setDeliverToSubID("EU");
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setDeliverToSubID("EU");
		
		return super.setOrderCancelSpecificData(ord);
	}
	
	public String getVersion()
	{
		return "04082008";
	}
	
}
