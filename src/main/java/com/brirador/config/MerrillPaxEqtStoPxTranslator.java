package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Equity translator that sends the stop price as the price for stop orders.
 */
public class MerrillPaxEqtStoPxTranslator extends MerrillPaxEqtTranslator {
	/**
	 * For stop orders (OrdType 3) copies the stop price into the price.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Price is replaced before super runs, so the parent translators see the stop price as the
		// price.
		if ("3".equals(ord.OrdType))
			ord.Price = ord.StopPx;
		// super at end to allow it to be overwritten
		return super.setOrderSpecificData(ord);
	}

	/**
	 * For stop orders (OrdType 3) copies the stop price into the price.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		if ("3".equals(ord.OrdType))
			ord.Price = ord.StopPx;
		// Cancels are not overridden here, so a stop cancel keeps its own price.
		return super.setOrderReplaceSpecificData(ord);
	}
}
