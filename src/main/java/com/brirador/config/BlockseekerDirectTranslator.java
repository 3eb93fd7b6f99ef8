/*
 * Builds on BroadCortTranslator: each order, replace and cancel first goes through the parent's
 * handling, then the returned message gets three fixed user-defined fields, 6401, 6470 and 6336.
 * New orders and replaces also have PegDifference set to NaN, while cancels leave it untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BlockseekerDirectTranslator extends BroadCortTranslator {
	// constants to be set for this UDF
	static final String STRATEGY_VALUE = "30";
	static final String STEALTH_FACTOR_VALUE = "S";
	static final String PEG_DIRECTION_VALUE = "3";
	static final String TRADING_SESSION_VALUE = "1";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord = (ZOrder) super.setOrderSpecificData(ord);

		ord.setUserDefinedField(6401, STRATEGY_VALUE);
		ord.setUserDefinedField(6470, STEALTH_FACTOR_VALUE);
		ord.setUserDefinedField(6336, TRADING_SESSION_VALUE);

		// Set after the parent call, so NaN overwrites any peg offset that the parent or the
		// caller left on the message.
		ord.PegDifference = Double.NaN;

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.setUserDefinedField(6401, STRATEGY_VALUE);
		ord.setUserDefinedField(6470, STEALTH_FACTOR_VALUE);
		ord.setUserDefinedField(6336, TRADING_SESSION_VALUE);
		ord.PegDifference = Double.NaN;

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.setUserDefinedField(6401, STRATEGY_VALUE);
		ord.setUserDefinedField(6470, STEALTH_FACTOR_VALUE);
		ord.setUserDefinedField(6336, TRADING_SESSION_VALUE);

		return ord;

	}

}
