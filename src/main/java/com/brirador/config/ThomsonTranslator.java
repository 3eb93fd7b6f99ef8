/*
 * Copies the basket symbol's "UDF1" value onto outbound messages: into LocateReqd for new orders
 * and replaces, and into tag 114 for cancels. Each method finds the basket by ID, then the symbol
 * in it by symbol with suffix. A missing basket leaves the message unchanged. An empty or null
 * UDF1 is logged and leaves the target field as it was.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Class Description: this class is used to extend the abstract translator
 * strategy. It maps the basket symbol's UDF1 onto outgoing messages.
 */
public class ThomsonTranslator extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null) {
			String udf1 = basket.getSymbol(ord.getSymbolWithSuffix()).getUDF("UDF1");
			if (udf1 != null && udf1.length() > 0) {
				ord.LocateReqd = udf1;
			} else {
				Log.error("setOrderCancelSpecificData()", "udf1 is null or zero length", "");
			}
		}

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null) {
			String udf1 = basket.getSymbol(ord.getSymbolWithSuffix()).getUDF("UDF1");
			if (udf1 != null && udf1.length() > 0) {
				// Cancels carry the value in user-defined tag 114 rather than LocateReqd.
				ord.setUserDefinedField(114, udf1);
			} else {
				Log.error("setOrderReplaceSpecificData()", "udf1 is null or zero length", "");
			}
		}

		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null) {
			String udf1 = basket.getSymbol(ord.getSymbolWithSuffix()).getUDF("UDF1");
			if (udf1 != null && udf1.length() > 0) {
				ord.LocateReqd = udf1;
			} else {
				Log.error("setOrderSpecificData()", "udf1 is null or zero length", "");
			}
		}

		return ord;
	}

}
