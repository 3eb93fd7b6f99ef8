/*
 * Normalises symbols on new orders, replaces and cancels, working on a copy of each message. It
 * strips a trailing ".N" or ".O", splits the remainder into Symbol and SymbolSfx, and blanks
 * IDSource and SecurityID before delegating. Unlike the CASH and PROG variants, it sets no
 * DeliverToSubID and copies no Account.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class Autex_Domestic_Ticker_tlator extends BroadCortTranslator {

	private final String className = this.getClass().getName();

	public Autex_Domestic_Ticker_tlator() {
		Log.notice(className, "", getVersion() + " 08/08/07");
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {

		ordReplace = (OrderReplace) ordReplace.copy();

		String strippedSymbol = removeUndesiredSuffix(ordReplace
				.getSymbolWithSuffix());
		ordReplace.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		ordReplace.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		ordReplace.IDSource = "";
		ordReplace.SecurityID = "";
		// LocateReqd is set to "N" on every replace and new order whatever the Side; cancels leave
		// it alone.
		ordReplace.LocateReqd = "N";

		return super.setOrderReplaceSpecificData(ordReplace);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {

		ordCancel = (OrderCancel) ordCancel.copy();
		// For example, "MSFT.O" becomes Symbol "MSFT" with an empty SymbolSfx, while "BF.B" keeps
		// its suffix "B".
		String strippedSymbol = removeUndesiredSuffix(ordCancel.getSymbolWithSuffix());
		ordCancel.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		ordCancel.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		ordCancel.IDSource = "";
		ordCancel.SecurityID = "";

		return super.setOrderCancelSpecificData(ordCancel);
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		order = (ZOrder) order.copy();

		String strippedSymbol = removeUndesiredSuffix(order
				.getSymbolWithSuffix());
		order.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		order.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		order.IDSource = "";
		order.SecurityID = "";
		order.LocateReqd = "N";

		return super.setOrderSpecificData(order);
	}

	/**
	 * Remove undesired suffix
	 */
	private String removeUndesiredSuffix(String passedString) {
		String tmp = passedString == null ? "" : passedString.trim();

		int index = tmp.lastIndexOf(".");
		// Requires a dot after the first character. Only a case-sensitive "N" or "O" suffix is
		// dropped.
		if (index > 0 && tmp.length() > 0) {
			String suffix = tmp.substring(index + 1);
			if (suffix.equals("N") || suffix.equals("O")) {
				tmp = tmp.substring(0, index);
			}
		}
		return tmp;
	}

	private String getStringAfterLastDelimeter(String passedString) {
		String tmp = passedString == null ? "" : passedString.trim();
		int index = tmp.lastIndexOf(".");

		// Everything after the last dot, or "" when there is no usable dot.
		if (index > 0 && tmp.length() > 0) {
			tmp = tmp.substring(index + 1);
		} else {
			tmp = "";
		}
		return tmp;

	}

	private String getStringBeforeLastDelimeter(String passedString) {
		String tmp = passedString == null ? "" : passedString.trim();
		// Cuts at the first dot despite the method name; without one, the trimmed input is
		// returned unchanged.
		int index = tmp.indexOf(".");
		Log.notice(this.getClass().getName(), "getStringBeforeLastDelimeter()",
				"Position of dot(.) in " + tmp + " is " + index);
		if (index > 0 && tmp.length() > 0) {
			tmp = tmp.substring(0, index);
		} else {
			Log.info(className, "getStringBeforeDelimeter", "prefix empty");
		}
		return tmp;
	}
}
