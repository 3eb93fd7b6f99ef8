/*
 * Sets SecurityID to the security's RIC on new, replace and cancel orders and, for new orders and
 * replaces, ExDestination to the part of the RIC after the first ".". Field 7777 is cleared on all
 * three before the settlement base translator runs. Symbols missing from the security master keep
 * their incoming SecurityID and ExDestination.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MLAlgoTranslator extends ML_Settle_114N_Translator {

	private final String className = this.getClass().getName();

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		Security security = SecurityMaster.getInstance().getSecurity(
				order.getSymbolWithSuffix());
		if (security != null) {
			order.SecurityID = security.getRIC();
			// Example: a RIC "ABC.XY" gives "XY"; a RIC with no dot, or starting with one, gives
			// "" and logs an error.
			order.ExDestination = getStringAfterDelimeter(order.SecurityID, ".");
		}
		order.setUserDefinedField(7777, "");
		return super.setOrderSpecificData(order);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
			throws Exception {

		Security security = SecurityMaster.getInstance().getSecurity(
				order.getSymbolWithSuffix());
		if (security != null) {
			order.SecurityID = security.getRIC();
			order.ExDestination = getStringAfterDelimeter(order.SecurityID, ".");
		}
		order.setUserDefinedField(7777, "");
		return super.setOrderReplaceSpecificData(order);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order)
			throws Exception {

		Security security = SecurityMaster.getInstance().getSecurity(
				order.getSymbolWithSuffix());
		if (security != null) {
			// Cancels carry no destination, so only the RIC is set.
			order.SecurityID = security.getRIC();
		}
		order.setUserDefinedField(7777, "");
		return super.setOrderCancelSpecificData(order);
	}

	/**
	 * An empty delimiter returns "" without logging; only the first occurrence counts, so "A.B.C"
	 * gives "B.C".
	 */
	private String getStringAfterDelimeter(String passedString, String delimeter) {
		String tmp = "";
		if (!(delimeter.length() == 0)) {
			int index = passedString.indexOf(delimeter);
			if (index > 0 && passedString.length() > 0) {
				tmp = passedString.substring(index + 1);
			} else {
				Log.error(className, "getStringAfterDelimeter", "prefix empty");
			}
		}
		return tmp;
	}

}
