/*
 * Marks short sales as needing no locate before new orders and replaces reach
 * TestAlgoReplaceFix42Translator; cancels are not overridden and go through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexAlgoLocateTranslator extends TestAlgoReplaceFix42Translator {

	private static final String N = "N";
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// In FIX 4.2, side 5 is sell short and side 6 is sell short exempt; other sides keep their
		// LocateReqd, and a null Side throws.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = N;
		}
		
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = N;
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public String getVersion()
	{
		return "4.0_2";
	}

}
