/*
 * Lets Numeric_REGSHO_GS_MAINFUND_CXLMAP build each new, replace and cancel message, then
 * overwrites DeliverToSubID with "DMA", so this value wins over anything the parent copied or set.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_GSALGO_Global_CXLMAP_DMA_NYFIX extends
		Numeric_REGSHO_GS_MAINFUND_CXLMAP {
	
	/**
	 * Static, non-final value shared by all instances and written to tag 129 after the parent has
	 * run.
	 */
	private static String tag129 = "DMA";
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder)super.setOrderSpecificData(ord);
		ord.setDeliverToSubID(tag129);
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.setDeliverToSubID(tag129);
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord.setDeliverToSubID(tag129);
		return ord;
	}
}
