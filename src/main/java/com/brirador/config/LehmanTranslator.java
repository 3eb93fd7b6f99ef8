/*
 * Blanks IDSource and TransactTime on every outgoing order, replace and cancel, changing each
 * message in place and returning the same object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LehmanTranslator extends  AbstractTranslator {
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Any value set earlier on the message is overwritten with the empty string.
		ord.IDSource = "";
		ord.TransactTime = "";
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.IDSource = "";
		ord.TransactTime = "";
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.IDSource = "";
		ord.TransactTime = "";
		return ord;
	}

}
