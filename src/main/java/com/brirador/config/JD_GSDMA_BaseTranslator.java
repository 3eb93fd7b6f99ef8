/*
 * Wraps the base translator so that every new, replace and cancel ticket, after the base has
 * processed it, gets DeliverToLocationID "1" and user-defined field 8031 set to "SIGMA". These
 * values are applied after delegation, so they replace anything the base put in those fields.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JD_GSDMA_BaseTranslator extends JD_BaseTranslator {

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "SIGMA");
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "SIGMA");
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.setDeliverToLocationID("1");
		ord.setUserDefinedField(8031, "SIGMA");
		return ord;
	}

}
