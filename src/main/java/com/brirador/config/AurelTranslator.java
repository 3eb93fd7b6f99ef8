/*
 * Sets fixed fields in place on outbound messages and returns the same object: orders and replaces
 * get currency EUR, HandlInst 1 and IDSource 4, and cancels get only IDSource 4. Each also copies
 * SendingTime into TransactTime.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AurelTranslator extends AbstractTranslator
{
	public AurelTranslator()
	{
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception	 
	{  		
		ord.Currency = "EUR";		
		ord.HandlInst = "1";
		ord.IDSource = "4";       
		ord.TransactTime = ord.SendingTime;

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.IDSource = "4";
		ord.TransactTime = ord.SendingTime;

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception	 
	{  		
		ord.Currency = "EUR";
		ord.HandlInst = "1";
		ord.IDSource = "4";
		ord.TransactTime = ord.SendingTime;

		return ord;
	}  	
}
