/*
 * Sets ProcessCode on new orders from the suffix of the destination name; cancels and replaces are
 * returned unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWSoftDollarTranslator extends AbstractTranslator
{
	public MSDWSoftDollarTranslator()
	{
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		return ord;		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{	
		return ord;		
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// The destination name is upper-cased first, so "abc_soft" becomes "ABC_SOFT" and gets
		// "1"; a null name would throw here.
		String destination = ord.getDestinationName().toUpperCase();
		if(destination.endsWith("_SOFT"))
		{
			ord.ProcessCode = "1";
		}
		else if(destination.endsWith("_HARD"))
		{
			// A "_HARD" suffix sets ProcessCode to "0"; any other name leaves ProcessCode as it
			// was.
			ord.ProcessCode = "0";
		}
		return ord;
	}
	
}
