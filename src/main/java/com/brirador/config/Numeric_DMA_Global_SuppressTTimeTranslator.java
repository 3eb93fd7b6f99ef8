/*
 * Fills identifier fields on new, replace and cancel messages from the order's basket symbol
 * before they are sent. Each method blanks TransactTime and looks up the basket by the message's
 * basket ID, then the symbol inside it. When the symbol exists, its SECURITYID and IDSOURCE UDFs
 * are copied onto the message, and its currency as well on orders and replaces. Orders and
 * replaces on side 5 or 6 whose IDSource is "1" or empty also get LocateReqd "N" and a fixed UDF
 * 5700 list. Every message ends with DeliverToSubID set to "DMA".
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * This class performs Sell Order specific mapping. This class depends on the
 * UDFs set on Symbol.
 */
public class Numeric_DMA_Global_SuppressTTimeTranslator extends
		AbstractTranslator {

	/**
	 * Value written to DeliverToSubID (tag 129) on every message this class returns.
	 */
	private static final String tag129value = "DMA";

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ord.TransactTime = "";
		// The basket must be in the basket store; a missing symbol only skips the copy below.
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());

		if (bss != null) {
			ord.Currency = bss.getCurrency();
			ord.SecurityID = bss.getUDF("SECURITYID");
			ord.IDSource = bss.getUDF("IDSOURCE");
		}

		// This test runs after the symbol UDFs are copied, so it checks the symbol's IDSOURCE;
		// without a symbol it checks whatever IDSource the message already carried. Example:
		// IDSOURCE "1" with Side "5" gives LocateReqd "N" plus UDF 5700, while Side "1" gives
		// neither.
		if ((ord.IDSource.equals("1") || (ord.IDSource.equals(""))) && (ord.Side.equals("5") || (ord.Side.equals("6")))) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(5700, "MSCO:BEST:GSCO:PW:DBKS");
		}
		ord.setDeliverToSubID(tag129value);
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = "";
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());

		if (bss != null) {
			ord.Currency = bss.getCurrency();
			ord.SecurityID = bss.getUDF("SECURITYID");
			ord.IDSource = bss.getUDF("IDSOURCE");
		}

		if ((ord.IDSource.equals("1") || (ord.IDSource.equals(""))) && (ord.Side.equals("5") || (ord.Side.equals("6")))) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(5700, "MSCO:BEST:GSCO:PW:DBKS");
		}
		ord.setDeliverToSubID(tag129value);
		return ord;
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels get no currency and skip the locate and UDF 5700 step; only the identifier
		// fields and tag 129 are set.
		ord.TransactTime = "";
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());

		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());

		if (bss != null) {
			ord.SecurityID = bss.getUDF("SECURITYID");
			ord.IDSource = bss.getUDF("IDSOURCE");
		}
		ord.setDeliverToSubID(tag129value);
		return ord;
	}
}
