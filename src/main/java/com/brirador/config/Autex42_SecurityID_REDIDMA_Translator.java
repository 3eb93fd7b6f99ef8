/*
 * Adds user-defined field 8031 with value SIGMA to each new order, replace and cancel after
 * Autex42_SecurityID_Translator has filled in security identifiers.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Autex42_SecurityID_REDIDMA_Translator extends Autex42_SecurityID_Translator 
{
	public TicketMessage setOrderSpecificData(ZOrder ord)  throws Exception
	{
		// Setting the field on the parent's result, not on the argument, keeps it on the copy the
		// parent may create.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		ord.setUserDefinedField(8031, "SIGMA");
		
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)  throws Exception
	{
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.setUserDefinedField(8031, "SIGMA");
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)  throws Exception
	{
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord.setUserDefinedField(8031, "SIGMA");
		
		return ord;
	}
}
