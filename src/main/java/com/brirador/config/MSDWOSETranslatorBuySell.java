/*
 * Sets ExDestination "OS", currency JPY, HandlInst "2", SecurityType "CS" and TransactTime on new
 * and replace orders. Cancels only get TransactTime and OnBehalfOfCompID. Every message type
 * carries the OnBehalfOfCompID "PR1", and each method returns the object it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWOSETranslatorBuySell extends AbstractTranslator
{

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{	
		ordReplace.ExDestination = "OS";
		ordReplace.Currency = "JPY";
		ordReplace.HandlInst = "2";
		ordReplace.SecurityType = "CS";
		ordReplace.TransactTime = ordReplace.SendingTime;
		ordReplace.setOnBehalfOfCompID("PR1");
		return ordReplace;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order.ExDestination = "OS";
		order.Currency = "JPY";
		order.HandlInst = "2";
		order.SecurityType = "CS";
		order.TransactTime = order.SendingTime;
		order.setOnBehalfOfCompID("PR1");
		return order;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Cancels keep their own routing fields; only the timestamp and the on-behalf-of ID are
		// set.
		ord.TransactTime = ord.SendingTime;
		ord.setOnBehalfOfCompID("PR1");
		return ord;
	}
	
}
