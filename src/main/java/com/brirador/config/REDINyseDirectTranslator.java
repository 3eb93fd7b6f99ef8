package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Ensures user field 9430 is non-empty. New orders are forced to "X", while replaces and cancels
 * keep any existing value.
 */
public class REDINyseDirectTranslator extends AbstractTranslator {
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// new orders always get tag 9430 set to "X"
		ord.setUserDefinedField(9430, "X");
		
		return ord;
		
	}
	
	/**
	 * Field 9430 must be non-null here, since length() is called on it directly.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		/*
		 * An existing value is passed through; "X" only when empty.
		 */
		
		if(ord.getUserDefinedField(9430).length() == 0)
			ord.setUserDefinedField(9430, "X");
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		/*
		 * An existing value is passed through; "X" only when empty.
		 */
		
		if(ord.getUserDefinedField(9430).length() == 0)
			ord.setUserDefinedField(9430, "X");

		return ord;
	}

}
