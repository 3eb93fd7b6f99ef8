/*
 * Prepares new orders, replaces and cancels without any parent handling. Each message gets
 * TransactTime copied from SendingTime and a fixed client ID, and the same object is returned as
 * the outgoing message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DEToTradespdTranslator extends AbstractTranslator {
	
	private final static String CLIENTID_VAL = "1005";
    /**
     * No argument constructor
     */
    public DEToTradespdTranslator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    	
    	// TransactTime is taken from SendingTime, so both fields carry the same value.
    	ordReplace.TransactTime = ordReplace.SendingTime;
        ordReplace.ClientID = CLIENTID_VAL;
        
        return ordReplace;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
    	
    	ordCancel.TransactTime = ordCancel.SendingTime;
        // Cancels additionally have their cancel type set to an empty string.
        ordCancel.setCxlType("");
        ordCancel.ClientID = CLIENTID_VAL;
		return ordCancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    	order.TransactTime = order.SendingTime;
    	order.ClientID = CLIENTID_VAL;
	return order;
    }
}
