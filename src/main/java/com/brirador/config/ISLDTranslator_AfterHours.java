/*
 * Reuses ISLDTranslator's handling of orders and replaces, then forces TimeInForce to "5". Cancels
 * pass straight through to the parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ISLDTranslator_AfterHours extends ISLDTranslator {
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	       // The parent runs first, so the TimeInForce written here is the final value whatever
	       // the parent set.
	       ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
	       ord.TimeInForce = "5";
	       return ord;
	   }
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	    return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.TimeInForce = "5";
	    return ord;
	}
}
