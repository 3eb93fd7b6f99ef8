/*
 * Stamps deliver-to sub-ID "PROG" on new orders, replaces and cancels, then hands them to
 * AXA_Autex_international_tlator; unlike the sibling translators it does no copying or basket
 * lookup.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AXA_Autex_international_PROG_tlator extends AXA_Autex_international_tlator {

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace = (OrderReplace) translate(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) translate(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) translate(order);
		return super.setOrderSpecificData(order);
	}

	// Marks the message itself (no copy) for the program desk.
	private TicketMessage translate(SymbolMessage msg)
	{
		// The parent receives this same object with the sub-ID already set, so the cast in each
		// override cannot fail.
		msg.setDeliverToSubID("PROG");
		return msg;
	}

}
