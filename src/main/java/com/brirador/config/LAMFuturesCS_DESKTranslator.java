/*
 * Runs new and replace messages through the DMA futures steps and then sets HandlInst to 3,
 * overriding the 1 those steps write; cancels get the DMA steps and nothing more.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LAMFuturesCS_DESKTranslator extends LAMFuturesCS_DMATranslator {

	public LAMFuturesCS_DESKTranslator() {
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Must come after the super call, which assigns HandlInst 1 and would otherwise overwrite
		// this value.
		ord.HandlInst = "3";
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.HandlInst = "3";
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		return ord;
	}

}
