/*
 * Works like the base translator, but after delegation each ticket gets DeliverToLocationID "1"
 * and field 8031 set to "DMA". New and replace tickets on sides 5 and 6 also get LocateReqd N and
 * field 5700 fixed to GSCO, whatever the basket strategy. Cancels get no short-sale fields.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JD_GSDMA_Translator extends JD_BaseTranslator {

	/**
	 * The tag number and fixed value written on every short sell, with no lookup by strategy.
	 */
	private final int SS_TAG = 5700;
	private final String SS_VALUE = "GSCO";
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "DMA");
		
		// short sells: no locate required, short-sale tag set to SS_VALUE
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
	        ord.LocateReqd = "N";
			ord.setUserDefinedField(this.SS_TAG, SS_VALUE);
		}

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "DMA");
		
		// short sells: no locate required, short-sale tag set to SS_VALUE
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
	        ord.LocateReqd = "N";
			ord.setUserDefinedField(this.SS_TAG, SS_VALUE);
		}

		return ord;
	}

	/**
	 * Cancels carry only the two routing fields, with no locate flag or tag 5700.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "DMA");

		return ord;
	}

}
