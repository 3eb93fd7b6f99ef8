/*
 * Sets HandlInst to 1 on new and replace messages before the RIC-based parent handling; cancels
 * are passed through untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class MSAsia_DMARICTranslator extends MSAsia_RICTranslator {
	protected SecurityMaster sm = SecurityMaster.getInstance();

	protected final String REG_SHO_VAL = "CITI";	
	private final String className = "MSAsia_DMARICTranslator";
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// In FIX, HandlInst 1 means automated execution with no broker intervention.
		ord.HandlInst = "1";
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.HandlInst = "1";
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}

}
