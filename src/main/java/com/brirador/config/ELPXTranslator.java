/*
 * Blanks the cancel type on each order cancel and returns the same message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;

public class ELPXTranslator extends AbstractTranslator {

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel.CxlType = "";
		return ordCancel;
	}

}
