// Stand-in for the host: the handling of unsolicited fills for the JD and UNX translators, booked on PAPER orders as UnsolicitedFillHandler books them.
package com.brirador.utils;

import com.brirador.message.ZOrder;

/**
 * Unsolicited fills of the UNX translator: their PAPER orders are sent as UnsolicitedFillHandler sends them.
 */
public class UnsolicitedFillHandler_U {

	private UnsolicitedFillHandler_U() {
	}

	/** Sends the PAPER order in a basket of the customer, account and strategy. */
	public static void handleOrderOfUnsolicitedFill(ZOrder order, String customer, String account, String strategy)
			throws Exception {
		UnsolicitedFillHandler.handleOrderOfUnsolicitedFill(order, customer, account, strategy);
	}
}
