/*
 * Rewrites new orders, replaces and cancels bound for the "PROG" desk, working on a copy of each
 * message. It drops a trailing ".N" or ".O" from the symbol with suffix and splits the rest into
 * Symbol and SymbolSfx. It blanks IDSource and SecurityID, sets DeliverToSubID, and takes Account
 * from the matching inbound ticket in the message's basket. Orders and replaces also get
 * LocateReqd "N" for sides 5 and 6. The superclass is called last with the rewritten copy.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Autex_Domestic_PROG_Ticker_tlator extends BroadCortTranslator {

	private final String className = this.getClass().getName();

	public Autex_Domestic_PROG_Ticker_tlator() {
		Log.notice(className, "", getVersion() + " 08/23/07");
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {

		ordReplace = (OrderReplace) ordReplace.copy();

		// The exchange suffix is removed first, so "XYZ.O" ends up as symbol "XYZ" with an empty
		// SymbolSfx.
		String strippedSymbol = removeUndesiredSuffix(ordReplace
				.getSymbolWithSuffix());
		ordReplace.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		ordReplace.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		ordReplace.IDSource = "";
		ordReplace.SecurityID = "";
		// FIX sides 5 and 6 are the short-sell sides. Cancels skip this step.
		if ("5".equals(ordReplace.Side) || "6".equals(ordReplace.Side)) {
			ordReplace.LocateReqd = "N";
		}

		ordReplace.setDeliverToSubID("PROG");

		// get account from original order
		Basket b = (Basket) ZConnection.getBasketStore().get(
				ordReplace.getBasketID());
		// If the basket or the symbol's inbound ticket is not found, the Account that came in is
		// kept.
		if (b != null) {
			Ticket t = b.getInboundTicketBySymbol(ordReplace
					.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				ordReplace.Account = inOrder.Account;
			}
		}

		return super.setOrderReplaceSpecificData(ordReplace);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {

		ordCancel = (OrderCancel) ordCancel.copy();
		String strippedSymbol = removeUndesiredSuffix(ordCancel
				.getSymbolWithSuffix());
		ordCancel.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		ordCancel.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		ordCancel.IDSource = "";
		ordCancel.SecurityID = "";

		ordCancel.setDeliverToSubID("PROG");

		// get account from original order
		Basket b = (Basket) ZConnection.getBasketStore().get(
				ordCancel.getBasketID());
		if (b != null) {
			Ticket t = b.getInboundTicketBySymbol(ordCancel
					.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				ordCancel.Account = inOrder.Account;
			}
		}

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
		if ("5".equals(order.Side) || "6".equals(order.Side)) {
			order.LocateReqd = "N";
		}

		order.setDeliverToSubID("PROG");

		// get account from original order
		Basket b = (Basket) ZConnection.getBasketStore().get(order.getBasketID());
		if (b != null) {
			Ticket t = b.getInboundTicketBySymbol(order.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				order.Account = inOrder.Account;
			}
		}

		return super.setOrderSpecificData(order);
	}

	/**
	 * Remove undesired suffix
	 */
	private String removeUndesiredSuffix(String passedString) {
		// Only an exact "N" or "O" after the last dot is removed. A dot at position 0 is ignored,
		// and null becomes "".
		String tmp = passedString == null ? "" : passedString.trim();

		int index = tmp.lastIndexOf(".");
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

		// Yields "" when there is no dot past the first character.
		if (index > 0 && tmp.length() > 0) {
			tmp = tmp.substring(index + 1);
		} else {
			tmp = "";
		}
		return tmp;

	}

	private String getStringBeforeLastDelimeter(String passedString) {
		String tmp = passedString == null ? "" : passedString.trim();
		// Uses the first dot, so "A.B.C" gives "A". With no usable dot, the trimmed string comes
		// back whole.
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
