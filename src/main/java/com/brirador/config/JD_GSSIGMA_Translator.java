/*
 * Wraps JD_BaseTranslator so that orders, replaces and cancels leave with DeliverToLocationID "1"
 * and user-defined tag 8031 set to a fixed string. Orders and replaces on side "5" or "6" also get
 * LocateReqd "N" and tag SS_TAG.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JD_GSSIGMA_Translator extends JD_BaseTranslator {

	private final int SS_TAG = 5700;
	private final String SS_VALUE = "GSCO";

	public JD_GSSIGMA_Translator() {
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The base translator runs first, so the values set below overwrite anything it put in
		// these fields. If it returns another type, the cast throws ClassCastException.
		ord = (ZOrder) super.setOrderSpecificData(ord);

		// overwrite the delivertolocation and send to sigma block
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "SIGMA");

		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(SS_TAG, SS_VALUE);
		}

		return (TicketMessage) ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		// overwrite the delivertolocation and send to sigma block
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "SIGMA");

		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(SS_TAG, SS_VALUE);
		}

		return (TicketMessage) ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels get the location and tag 8031 but skip the side rule.
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		// overwrite the delivertolocation and send to sigma block
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "SIGMA");

		return (TicketMessage) ord;
	}

}
