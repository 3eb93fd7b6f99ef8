/*
 * Adds a SecurityID to new orders, replaces and cancels whose symbol looks like a future, then
 * hands the message to BarclaysFuturesTranslator for its usual futures handling. SecurityID is the
 * symbol plus a dotted suffix when one exists, IDSource is set to "5", and each change is logged
 * at info level.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class BarclaysFuturesTranslator_CSFB extends
		BarclaysFuturesTranslator {

	/**
	 * Does just the OrderCancel specific stuff
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		// Fields are set before the parent call, so the parent already sees SecurityID and
		// IDSource.
		if (isFuture(ordCancel)) {
			ordCancel.SecurityID = getSymbolWithSuffix(ordCancel);
			ordCancel.IDSource = "5";
			Log.info("BarclaysFuturesTranslator_CSFB", "setOrderCancelSpecificData", "Order for " + ordCancel.Symbol + " modified: SecurityID = " + ordCancel.SecurityID + "; IDSource = " + ordCancel.IDSource);
		}

		return super.setOrderCancelSpecificData(ordCancel);
	}

	/**
	 * Does just the OrderReplace specific stuff
	 * 
	 * @param ordReplace
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

		if (isFuture(ordReplace)) {
			ordReplace.SecurityID = getSymbolWithSuffix(ordReplace);
			ordReplace.IDSource = "5";

			Log.info("BarclaysFuturesTranslator_CSFB", "setOrderReplaceSpecificData", "Order for " + ordReplace.Symbol + " modified: SecurityID = " + ordReplace.SecurityID + "; IDSource = " + ordReplace.IDSource);
		}
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	/**
	 * For an incoming Order, sets the specific OrderSpecific Data.
	 * 
	 * @param order
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		if (isFuture(order)) {
			order.SecurityID = getSymbolWithSuffix(order);
			order.IDSource = "5";

			Log.info("BarclaysFuturesTranslator_CSFB", "setOrderSpecificData", "Order for " + order.Symbol + " modified: SecurityID = " + order.SecurityID + "; IDSource = " + order.IDSource);
		}

		return super.setOrderSpecificData(order);
	}

	/**
	 * Checks the last character of the symbol with its suffix, so "ESZ9" counts as a future but
	 * "ESZ9.A" does not; an empty symbol with no suffix makes charAt throw.
	 */
	private boolean isFuture(SymbolMessage o) {
		String symbol = getSymbolWithSuffix(o);
		return "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1;
	}

	/**
	 * A null or empty SymbolSfx gives the bare Symbol; otherwise the two are joined by a dot, e.g.
	 * "ESZ9" and "A" give "ESZ9.A".
	 */
	private String getSymbolWithSuffix(SymbolMessage o) {
		String sws = o.Symbol;
		if (o.SymbolSfx != null && o.SymbolSfx.length() != 0)
			sws = sws + "." + o.SymbolSfx;
		return sws;
	}
}
