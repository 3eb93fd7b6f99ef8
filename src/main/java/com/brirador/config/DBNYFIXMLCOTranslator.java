/*
 * Adds a DeliverToSubID, taken from the destination name, to new, replace and cancel orders before
 * handing them to BroadCortTranslator. For sides 5 and 6 it also writes REG_SHO_VAL into
 * user-defined field REG_SHO_TAG. On new and replace orders it sets LocateReqd to N as well;
 * cancels get the tag but keep their LocateReqd.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DBNYFIXMLCOTranslator extends BroadCortTranslator {

	private static final String className = "DBNYFIXMLCOTranslator";
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "DBSI";
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.setDeliverToSubID(deriveDeliverToSubFromDestName(order.getDestinationName()));
		// short sale or short sale exempt
		if(order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6")) {
			order.LocateReqd="N";
			order.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		return super.setOrderSpecificData(order);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		order.setDeliverToSubID(deriveDeliverToSubFromDestName(order.getDestinationName()));
		if(order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6")) {
			order.LocateReqd="N";
			order.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		return super.setOrderReplaceSpecificData(order);
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		order.setDeliverToSubID(deriveDeliverToSubFromDestName(order.getDestinationName()));
		if(order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6")) {
			order.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		return super.setOrderCancelSpecificData(order);
	}
	
	/**
	 * Returns the second underscore-separated token: "AB_CD_EF" splits into AB, CD, EF and yields
	 * "CD". Null or empty input, a name with no underscore, or an empty second token such as
	 * "AB__EF" is logged and yields "". Because String.split drops trailing empty strings, "AB_"
	 * counts as having no underscore.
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
