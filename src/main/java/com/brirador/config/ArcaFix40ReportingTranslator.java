/*
 * Replaces the order and replace handling of the ARCA FIX 4.0 translator: a copy is returned with
 * only tag 7999 blanked, and the parent is not called, so its other tags are not cleared.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ArcaFix40ReportingTranslator extends ArcaFix40Translator {

	private final static int UDF_TAG = 7999;
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord = (ZOrder)ord.copy();
		ord.setUserDefinedField(UDF_TAG, "");
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		ord = (OrderReplace)ord.copy();
		ord.setUserDefinedField(UDF_TAG, "");
		
		return ord;

	}
}
