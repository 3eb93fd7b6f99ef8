/*
 * Sets Account to "MAINFUND" on each message first, then runs the Numeric_GSALGO_Global_Translator
 * mapping; the parent's replace handling copies no Account from the original order, so nothing in
 * that class overwrites the value.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This class sets FIX tag 1 (Account) to MAINFUND on orders, replaces and cancels.
 */
public class Numeric_GSALGO_MAINFUND_Translator extends
		Numeric_GSALGO_Global_Translator {
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		ordReplace.Account = "MAINFUND";
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		ordCancel.Account = "MAINFUND";
		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.Account = "MAINFUND";
		return super.setOrderSpecificData(order);
	}
}
