/*
 * Runs each new order, replace and cancel through an MLALGO_Translator first, then through the
 * inherited ITGNET handling.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LA_MLALGO_Translator extends LA_ITGNET_Translator {
	
	protected MLALGO_Translator mlAlgoTranslator = new MLALGO_Translator();
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		
		// Only this path uses the returned message, so whatever the inner translator returns is
		// what reaches the parent.
		ordReplace = (OrderReplace)mlAlgoTranslator.setOrderReplaceSpecificData(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}	

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {

		// The return value is discarded, so only changes made to ordCancel itself reach the
		// parent.
		mlAlgoTranslator.setOrderCancelSpecificData(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		mlAlgoTranslator.setOrderSpecificData(order);
		return super.setOrderSpecificData(order);
	}
}
