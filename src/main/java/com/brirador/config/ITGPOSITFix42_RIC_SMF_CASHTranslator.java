/*
 * Extends Fix42_RIC_SMF_CASHTranslator without changing what it sets. Each of the three outbound
 * methods calls the parent version, casts the result back to the argument's message type and
 * returns it. If the parent ever returned another message type, the cast would throw a
 * ClassCastException here.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ITGPOSITFix42_RIC_SMF_CASHTranslator extends Fix42_RIC_SMF_CASHTranslator {

	public ITGPOSITFix42_RIC_SMF_CASHTranslator() {
		super();
	}


	/** Set outgoing order specific fields
	 */    
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord = (ZOrder) super.setOrderSpecificData(ord);    

		return ord;
	}

	
	/** Set outgoing order replace specific fields
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
				
		return ord;
	}

	
	/** Set outgoing order cancel specific fields
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		return ord;
	}
}
