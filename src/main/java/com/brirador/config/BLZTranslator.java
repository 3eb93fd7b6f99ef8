/*
 * Stamps user-defined field 9027 with N on every new order, replace and cancel, then returns the
 * same message object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BLZTranslator extends AbstractTranslator {

	/**
	 * Tag and value shared by all three hooks, so subclasses that call super get the same stamp.
	 */
	private static final int BLZ_TAG = 9027;
	private static final String BLZ_VALUE = "N";
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord.setUserDefinedField(BLZ_TAG,BLZ_VALUE);
    	return (ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord.setUserDefinedField(BLZ_TAG,BLZ_VALUE);
    	return (ord);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setUserDefinedField(BLZ_TAG,BLZ_VALUE);
		return (ord);
	}
}
