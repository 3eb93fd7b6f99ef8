package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Equity translator that sets the security type to common stock.
 */
public class MerrillPaxEqtTranslator extends MerrillPaxTranslator {

	/**
	 * Set on every equity flow before super runs, so a parent translator may still replace it.
	 */
	static final String CS = "CS";

	/**
	 * Sets the security type to CS before the common translation.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.SecurityType = CS;
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Sets the security type to CS before the common translation.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ord.SecurityType = CS;
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Sets the security type to CS before the common translation.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// Cancels are tagged CS as well, unlike the stop price handling in the subclass.
		ord.SecurityType = CS;
		return super.setOrderCancelSpecificData(ord);
	}
}
