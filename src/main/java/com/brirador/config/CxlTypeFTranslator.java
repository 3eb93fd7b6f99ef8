package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;

/*
 * 	Sets CxlType to F on cancel orders
 */
public class CxlTypeFTranslator extends AbstractTranslator 
{
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		// The superclass is not called, so CxlType "F" is the only change made here.
		ord.CxlType = "F"; 
		return ord;
	}

}
