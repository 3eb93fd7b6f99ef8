/*
 * Sets TransactTime from SendingTime on outbound messages, editing them in place. New orders and
 * replaces with TimeInForce "6" get the time part cut off, and cancels also have their CxlType
 * cleared.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMFToAGBTranslator extends AbstractTranslator{
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
		// Only TimeInForce "6" is truncated. Every other value copies SendingTime whole.
		if(ord.getTimeInForce().equals("6"))
			ord.TransactTime = removeHourMin(ord.SendingTime);
		else
			ord.TransactTime = ord.SendingTime;
		return ord;
	}
	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception{
		// Cancels never truncate, whatever their TimeInForce.
		ord.TransactTime = ord.SendingTime;
		ord.setCxlType("");
		return ord;
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		if(ord.getTimeInForce().equals("6"))
			ord.TransactTime = removeHourMin(ord.SendingTime);
		else
			ord.TransactTime = ord.SendingTime;
		return ord;
	}
	/**
	 * this method removes the time part from the timestamp,
	 * keeping everything before the last '-'
	 */
	 private String removeHourMin(String sendingTime){
		 // The value needs at least one '-': "A-B-C" becomes "A-B", while with no '-' the call is
		 // substring(0, -1), which throws.
		 return sendingTime.substring(0,sendingTime.lastIndexOf("-"));
	 }
}
