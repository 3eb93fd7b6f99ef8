/*
 * Sets IDSource to "4", SecurityID to the symbol with its suffix and TransactTime to SendingTime
 * on new orders, cancels and replaces. The superclass translation is not called on any of these
 * paths.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class FimatEquitiesTranslator extends AbstractTranslator {

	public FimatEquitiesTranslator() {
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception {
		zorder.IDSource = "4";
		zorder.SecurityID = zorder.getSymbolWithSuffix();
		zorder.TransactTime = zorder.SendingTime;
		return zorder;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel)
			throws Exception {
		ordercancel.IDSource = "4";
		ordercancel.SecurityID = ordercancel.getSymbolWithSuffix();
		ordercancel.TransactTime = ordercancel.SendingTime;
		// Cancels additionally get an empty CxlType.
		ordercancel.CxlType = "";
		return ordercancel;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace)
			throws Exception {
		orderreplace.IDSource = "4";
		orderreplace.SecurityID = orderreplace.getSymbolWithSuffix();
		orderreplace.TransactTime = orderreplace.SendingTime;
		return orderreplace;
	}

}
