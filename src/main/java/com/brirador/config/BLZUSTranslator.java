/*
 * Extends BLZTranslator. Each hook first lets the parent add field 9027, then sets Rule80A to A on
 * new orders and replaces, or user-defined field 47 to A on cancels.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BLZUSTranslator extends BLZTranslator {
	public BLZUSTranslator() {
		super();
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	super.setOrderReplaceSpecificData(ord);
    	ord.Rule80A = "A";
    	return (ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// The parent's return value is ignored: ord was changed in place and is the object
		// returned.
		super.setOrderCancelSpecificData(ord);
		ord.setUserDefinedField(47,"A");
    	return (ord);
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		super.setOrderSpecificData(ord);
		ord.Rule80A = "A";
		return (ord);
	}
}
