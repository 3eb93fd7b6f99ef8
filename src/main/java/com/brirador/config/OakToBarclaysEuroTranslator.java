/*
 * Runs each order, replace or cancel through the OakToBarclaysTranslator rules first. It then sets
 * SecurityID to the symbol with its suffix and IDSource to IDSRC.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class OakToBarclaysEuroTranslator extends OakToBarclaysTranslator {

	static final String IDSRC = "5";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The parent's result is reassigned to ord, so the two fields below are set on the message
		// the parent returns, not on the one passed in.
		ord = (ZOrder) super.setOrderSpecificData(ord);

		ord.SecurityID = ord.getSymbolWithSuffix(); 
		ord.IDSource = IDSRC;

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.SecurityID = ord.getSymbolWithSuffix(); 
		ord.IDSource = IDSRC;

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.SecurityID = ord.getSymbolWithSuffix(); 
		ord.IDSource = IDSRC;

		return ord;
	}
}
