/*
 * Fills in fixed routing defaults on new-order and replace messages after the parent translator
 * has prepared them, but only when user-defined field 8031 is still unset. Cancels are passed
 * straight through to the parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBCM_GS_DMA_Translator extends GSAT_SMFTranslatorV1 {

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The parent runs first, so the 8031 check sees the parent's result and the defaults below
		// overwrite it.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		String tag8031 = ord.getUserDefinedField(8031);
		// Null and empty both count as unset; any non-empty 8031 skips every default, including
		// order type, time in force and the display quantity of 200.
		if (tag8031 == null || tag8031.length() == 0) {
			ord.setUserDefinedField(8031, "Sigma");
			ord.setUserDefinedField(11007, "1");
			ord.ExDestination = ";";

			ord.OrdType = "2";
			ord.TimeInForce = "0";
			ord.setDisplayQuantity(200.0);
		}
		return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		String tag8031 = ord.getUserDefinedField(8031);
		if (tag8031 == null || tag8031.length() == 0) {
			ord.setUserDefinedField(8031, "Sigma");
			ord.setUserDefinedField(11007, "1");
			ord.ExDestination = ";";

			ord.OrdType = "2";
			ord.TimeInForce = "0";
			ord.setDisplayQuantity(200.0);
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		return ord;
	}
}
