/*
 * Runs each order, replace and cancel through the Citi parent translator, then stamps TransactTime
 * with the message's SendingTime. Cancels also get an empty cancel type.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LA_ITGNET_CITIALGO_Translator extends CitiAEUSTranslator {
	
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder) super.setOrderSpecificData(ord);
    	ord.TransactTime = ord.SendingTime;
    	    	
    	return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
    	ord.TransactTime = ord.SendingTime;

    	return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
    	ord.TransactTime = ord.SendingTime;
    	// Set after the parent call, so the parent's cancel type is overridden.
    	ord.setCxlType("");
    	return ord;
    }

	
}
