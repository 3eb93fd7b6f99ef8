/*
 * Minimal translation with no parent call: orders and replaces get MinQuantity -1, new orders also
 * lose ProcessCode, and cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetCertTranslator extends AbstractTranslator{
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		ord.setMinQuantity(-1.0);
		
		return(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		return(ord);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		ord.setMinQuantity(-1.0);
		// Cleared only on new orders; replaces keep any ProcessCode they carry.
		ord.ProcessCode = "";
		return(ord);
	}
}
