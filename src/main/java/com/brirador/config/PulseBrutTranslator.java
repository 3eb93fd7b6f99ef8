/*
 * Adds two fixed user-defined fields, 9303 and 9307, to new orders and replaces whose TimeInForce
 * is "4"; other messages pass through unchanged and cancels are not overridden.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets tags 9303 and 9307 on outgoing orders and replaces
 * with TimeInForce 4.
 *
 */
public class PulseBrutTranslator extends AbstractTranslator
{
	private static final String VAL_9303 = "T";
	private static final String VAL_9307 = "NYSE";
	
	public PulseBrutTranslator(){
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Comparing from the literal means a null TimeInForce simply fails the test instead of
		// throwing.
		if("4".equals(ord.TimeInForce)) {
			ord.setUserDefinedField(9303,VAL_9303);
			ord.setUserDefinedField(9307,VAL_9307);
		}
		return ord;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
		throws Exception {
		if("4".equals(ord.TimeInForce)) {
			ord.setUserDefinedField(9303,VAL_9303);
			ord.setUserDefinedField(9307,VAL_9307);
		}
		return ord;
	}
	
}
