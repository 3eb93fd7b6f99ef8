/*
 * Each of the three outbound methods writes TransactTime from SendingTime on the passed message
 * and returns that same object, which subclasses depend on when they chain through super.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Default FIX 4.2 translation: TransactTime is taken from SendingTime.
 */
public class Fix42Translator extends AbstractTranslator {
	public Fix42Translator()
	{
		super();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		ordReplace.TransactTime = ordReplace.SendingTime;
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		ordCancel.TransactTime = ordCancel.SendingTime;
		// Cancels also have their CxlType cleared to an empty string.
		ordCancel.setCxlType("");
		return ordCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.TransactTime = order.SendingTime;
		
		return order;
	}

}
