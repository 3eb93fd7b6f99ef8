/*
 * Sends new orders and replaces unchanged, and for cancels only blanks OrderID before returning
 * the same message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GoldmanEquityTranslator extends AbstractTranslator {

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// Cleared so the cancel goes out with an empty OrderID.
		ord.OrderID = "";
		return ord;
	}
}
