package com.brirador.config;

import com.brirador.message.OrderList;

/**
 * Translator for order lists.
 */
public class OrderListTranslator extends AbstractTranslator {
	/**
	 * Passes the order list through unchanged.
	 * @param orderList
	 * @return OrderList
	 * @throws Exception
	 */
	public OrderList setOrderListSpecificData(OrderList orderList) throws Exception {
		// Returns the same instance, not a copy, so later changes reach the caller's list.
		return orderList;
	}

}
