// Stand-in for the host: the handling of unsolicited fills for the generic JD translators, booked on PAPER orders in a basket of the fills' platform.
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Unsolicited fills of the generic JD translators, which name the platform the fills come from
 * (e.g. "REDI"): the PAPER orders are sent as UnsolicitedFillHandler sends them, in the day's
 * basket of the platform, account and strategy.
 */
public class UnsolicitedFillHandler_JD_Generic {

	private UnsolicitedFillHandler_JD_Generic() {
	}

	/** Sends the PAPER order in the basket "platform_account_strategy_MMddyyyy" of the customer, account and strategy. */
	public static void handleOrderOfUnsolicitedFill(ZOrder order, String customer, String account, String strategy,
			String platform) throws Exception {
		HashMap<String, String> basketInfo = new HashMap<String, String>();
		basketInfo.put("newbasketid", platform + "_" + account + "_" + strategy + "_" + new SimpleDateFormat("MMddyyyy").format(new Date()));
		Basket.executeOrders(new ZOrder[] { order }, customer, account, strategy, null, basketInfo);
	}
}
