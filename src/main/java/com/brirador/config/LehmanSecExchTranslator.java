/*
 * Copies SendingTime into TransactTime on orders, replaces and cancels, and copies ExDestination
 * into SecurityExchange on orders and replaces; cancels instead get an empty CxlType. Each method
 * changes the message in place and returns it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LehmanSecExchTranslator extends  AbstractTranslator {

	public LehmanSecExchTranslator() {
		super();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.TransactTime = ordReplace.SendingTime;
		ordReplace.SecurityExchange = ordReplace.ExDestination;
		
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel.TransactTime = ordCancel.SendingTime;
		// Cancels get a blank CxlType instead of a SecurityExchange.
		ordCancel.setCxlType("");
		
		return ordCancel;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.TransactTime = order.SendingTime;
		order.SecurityExchange = order.ExDestination;
		
		return order;
	}
}
