package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Class for setting the Rule80A value for all DBSI orders.
 */
public class KCMDBSIRule80ATranslator extends AbstractTranslator {

	/**
	 * FIX Rule80A "A" marks an agency order; it is set on new orders and replaces, not on cancels.
	 */
	private static final String RULE80A_VALUE = "A";


	/**
	 * This sets the Rule80A to "A" for orders going to DBSI.
	 *
	 * @param order
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		order.Rule80A = RULE80A_VALUE;
		return order;
	}

	
	/**
	 * This sets the Rule80A to "A" for order replaces going to DBSI.
	 *
	 * @param ordReplace
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		
		ordReplace.Rule80A = RULE80A_VALUE;
		return ordReplace;
	}

	
	/**
	 * Clears CxlType on the outgoing order cancel.
	 * 
	 * @param orderCancel
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		
		// Sent as empty so that any CxlType set upstream does not reach DBSI.
		orderCancel.CxlType = "";
		return orderCancel;
	}
}
