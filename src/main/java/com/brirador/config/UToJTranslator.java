/*
 * Stamps each outgoing new, replace and cancel message with the same two user-defined fields, the
 * fixed TACTIC value in field 5900 and "ALGO" in field 7300, and makes no other changes.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class UToJTranslator extends AbstractTranslator {
/**
 * Static and shared by all three methods, so changing it here changes every message type.
 */
private static String TACTIC="134763";
private final String ALGO = "ALGO";
	public UToJTranslator() {

	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord.setUserDefinedField(5900,TACTIC);
		ord.setUserDefinedField(7300, ALGO);
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		
		ord.setUserDefinedField(5900,TACTIC);
		ord.setUserDefinedField(7300, ALGO);
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
	
		ord.setUserDefinedField(5900,TACTIC);
		ord.setUserDefinedField(7300, ALGO);		
			
		return ord;
	
	}
}
