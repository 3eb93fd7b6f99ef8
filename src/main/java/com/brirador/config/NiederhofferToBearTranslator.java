/*
 * Sets ClientID on new orders, replaces and cancels from the TargetCompID: BSPT maps to NIEDBEARPG
 * and BEST maps to NIEDGEMPG. Any other value, including null, leaves ClientID unchanged. Each
 * method edits and returns the same message object without calling a parent method.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NiederhofferToBearTranslator extends AbstractTranslator {

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		// The constant sits on the left of equals, so a null TargetCompID simply falls through.
		if("BSPT".equals(order.TargetCompID)) {
			order.ClientID = "NIEDBEARPG";
		} else if("BEST".equals(order.TargetCompID)) {
			order.ClientID = "NIEDGEMPG";
		}
			
		return order;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		
		if("BSPT".equals(ordReplace.TargetCompID)) {
			ordReplace.ClientID = "NIEDBEARPG";
		} else if("BEST".equals(ordReplace.TargetCompID)) {
			ordReplace.ClientID = "NIEDGEMPG";
		}

		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		
		if("BSPT".equals(ord.TargetCompID)) {
			ord.ClientID = "NIEDBEARPG";
		} else if("BEST".equals(ord.TargetCompID)) {
			ord.ClientID = "NIEDGEMPG";
		}

		return ord;
	}
	
}
