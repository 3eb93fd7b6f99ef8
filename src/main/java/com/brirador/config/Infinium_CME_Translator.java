/*
 * Extends the CME translation so that cancels carry SecurityType FUT.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;

public class Infinium_CME_Translator extends CME_Translator {
	
	/**
		Cancels always carry SecurityType 'FUT'.
	*/
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// The parent runs first, so FUT overwrites any SecurityType it set.
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		ord.SecurityType = "FUT";
		return(ord);
	}

}
