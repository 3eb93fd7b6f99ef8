/*
 * Sets DeliverToSubID on new, replace and cancel orders from the destination name and returns the
 * same object with no other change and no delegation.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DBNYFIXTranslator extends AbstractTranslator {

	private static final String className = "DBNYFIXTranslator";
		
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.setDeliverToSubID(deriveDeliverToSubFromDestName(order.getDestinationName()));
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		order.setDeliverToSubID(deriveDeliverToSubFromDestName(order.getDestinationName()));
		return order;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		order.setDeliverToSubID(deriveDeliverToSubFromDestName(order.getDestinationName()));
		return order;
	}
	
	/**
	 * Splits on "_" and keeps element 1, so "AB_CD" gives "CD", and "_CD" also gives "CD" because
	 * the leading empty string is element 0. Failing cases log under this class name and return
	 * "", which is still set as DeliverToSubID.
	 */
	protected String deriveDeliverToSubFromDestName(String dest) {
		String val = "";
		if (dest != null && dest.length() > 0) {
			String [] arr = dest.split("_");
			if (arr.length < 2 ) {
				Log.error(className, "deriveDeliverToSubFromDestName()", "no underscore in dest "+dest);
			}
			else if (arr[1] != null && arr[1].length() > 0 ) {
				val = arr[1];
			}
			else {
				Log.error(className, "deriveDeliverToSubFromDestName()", "invalid destname for dest "+dest);
			}
		}
		else {
			Log.error(className, "deriveDeliverToSubFromDestName()", "empty destname");
		}
		return val;
	}
}
