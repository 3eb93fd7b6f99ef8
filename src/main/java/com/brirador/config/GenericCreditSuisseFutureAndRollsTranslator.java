/*
 * Extends the generic futures-and-rolls translator with multileg markers only. Roll orders,
 * replaces and cancels get SecurityType (167) set to MLEG before the parent handles them. The
 * common new-order and replace hooks pass FIX message types AB and AC to
 * changeMsgTypeForRollSymbol after the parent's setup. No leg group is built in this class.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class GenericCreditSuisseFutureAndRollsTranslator extends
		GenericFuturesAndRollsTranslator {

	/**
	 * Symbol whitespace trimming is left at the parent's setting.
	 */
	public GenericCreditSuisseFutureAndRollsTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0.2_07-29-2015";
	}

	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		changeMsgTypeForRollSymbol(ordReplace, "AC");
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		return super.setExecutionSpecificData(exec);
	}

	@Override
	protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) {
		super.setOrderCancelNotAffectingTheOriginal(ordCancel);
	}

	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		super.setZOrderCommonNotAffectingTheOriginal(order);
		changeMsgTypeForRollSymbol(order, "AB");
	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		ordReplace.setUserDefinedField(167, "MLEG");
		super.setOrderReplaceForRoll(ordReplace);
	}

	@Override
	protected void setOrderCancelForRoll(OrderCancel ordCancel) {
		// Unlike the other translators, this class also marks roll cancels as MLEG.
		ordCancel.setUserDefinedField(167, "MLEG");
		super.setOrderCancelForRoll(ordCancel);
	}

	@Override
	protected void setZOrderForRoll(ZOrder order) {
		order.setUserDefinedField(167, "MLEG");
		super.setZOrderForRoll(order);
	}
}
