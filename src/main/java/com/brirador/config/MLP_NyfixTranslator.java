/*
 * Stamps a fixed DeliverToCompID of AUTOEXE on every outbound order, replace and cancel. Each
 * method returns the same message object without calling AbstractTranslator, so no superclass
 * processing applies to these three message kinds.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MLP_NyfixTranslator extends AbstractTranslator {

	@Override
	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
			OrderReplace ordReplace) throws Exception {
		ordReplace.setDeliverToCompID("AUTOEXE");
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.setDeliverToCompID("AUTOEXE");
		return order;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {
		ord.setDeliverToCompID("AUTOEXE");
		return ord ;
	}
	
}
