/*
 * Sets TransactTime to the message's SendingTime on new orders, replaces and cancels, editing the
 * passed object in place and returning it. Unlike the neighbouring translators, it extends no base
 * translator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CSFBTranslator {

	public CSFBTranslator() {
		super();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}



}
