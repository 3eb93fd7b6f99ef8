/*
 * Stamps TargetLocationID 'BE' on orders, replaces, cancels and executions after the parent
 * translator has processed them. Each override casts the parent's result back to the input's type,
 * so the parent must return a message of that same type.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CustomNYSECCGTranslator extends NYSECCGTranslator {

	private final String TARGET_LOCATION_ID_VALUE = "BE";

	public CustomNYSECCGTranslator() throws Exception {
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The value is set after the parent call, so it overrides any TargetLocationID the parent
		// set.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.setTargetLocationID(TARGET_LOCATION_ID_VALUE);
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordRep) throws Exception {
		ordRep = (OrderReplace) super.setOrderReplaceSpecificData(ordRep);
		ordRep.setTargetLocationID(TARGET_LOCATION_ID_VALUE);
		return ordRep;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCan) throws Exception {
		ordCan = (OrderCancel) super.setOrderCancelSpecificData(ordCan);
		ordCan.setTargetLocationID(TARGET_LOCATION_ID_VALUE);
		return ordCan;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec = (Execution) super.setExecutionSpecificData(exec);
		exec.setTargetLocationID(TARGET_LOCATION_ID_VALUE);
		return exec;
	}
}
