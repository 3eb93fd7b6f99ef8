/*
 * Dark variant of BATSTranslator: after the parent translation it forces ExecInst to "z" on new
 * orders and replaces. Cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BATSDarkTranslator extends BATSTranslator {
	static final String EXEC_INST_VALUE = "z";

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Assigned after the parent call, so it replaces rather than extends any ExecInst the
		// parent set.
		ord.ExecInst = EXEC_INST_VALUE;
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.ExecInst = EXEC_INST_VALUE;
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		return ord;
	}
}
