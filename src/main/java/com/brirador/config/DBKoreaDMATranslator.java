/*
 * Sets TransactTime from SendingTime on new, replace and cancel orders, edited in place. New and
 * replace orders also take SecurityExchange from ExDestination.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBKoreaDMATranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{
		ord.TransactTime = ord.SendingTime;
		ord.SecurityExchange = ord.ExDestination;
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		ord.TransactTime=ord.SendingTime;
		// Cancels have CxlType cleared instead and get no SecurityExchange.
		ord.CxlType="";
		return ord;
	}

	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception 
	{
		ord.TransactTime=ord.SendingTime;
		ord.SecurityExchange = ord.ExDestination;	
		return ord;
	}

}
