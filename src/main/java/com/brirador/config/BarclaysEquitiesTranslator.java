/*
 * Sets a fixed identifier source and handling instruction on new orders and replaces. Orders with
 * side "5" also get no-locate-required and a fixed value in user field 8025. Cancels get an empty
 * cancel type. Each method edits and returns the same object it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BarclaysEquitiesTranslator extends AbstractTranslator {

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.IDSource = "8";
		order.HandlInst = "1";
		if (order.Side.equals("5")) {
			order.LocateReqd = "N";
			order.setUserDefinedField(8025, "BCAP");
		}
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.IDSource = "8";
		ordReplace.HandlInst = "1";
		if (ordReplace.Side.equals("5")) {
			ordReplace.LocateReqd = "N";
			ordReplace.setUserDefinedField(8025, "BCAP");
		}
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel.IDSource = "8";
		ordCancel.CxlType = "";
		return ordCancel;
	}

}
