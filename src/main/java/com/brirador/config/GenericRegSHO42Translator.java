/*
 * Sets only the short-sale marker and the timestamp, with no security-master lookup. Sides "5" and
 * "6" get user field 5700 with a fixed value. TransactTime is copied from SendingTime on new
 * orders, replaces and cancels. Cancels also get CxlType cleared, and each method returns the
 * message it modified.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GenericRegSHO42Translator extends AbstractTranslator {
	private static final String REG_SHO_VAL = "DBAB";
	private static final int REG_SHO_TAG = 5700;
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		// Comparing digit strings case-insensitively behaves like equals; only sides "5" and "6"
		// match.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		
		ord.TransactTime = ord.SendingTime;

		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.CxlType = "";
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
			
		ord.TransactTime = ord.SendingTime;		
		ord.CxlType = "";
		return ord;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception {
		ord.TransactTime = ord.SendingTime;
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
			
		ord.TransactTime = ord.SendingTime;
		
		return ord;
	}
}
