/*
 * Stamps fixed routing comp IDs on outgoing new, replace and cancel messages, and sets HandlInst
 * to 1 on new orders and replaces only; each method edits and returns the message given without
 * calling the base translator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BridgeTranslator extends AbstractTranslator
{	
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
     
        order.setOnBehalfOfCompID("IGOR");
        order.setDeliverToCompID("DEF");
        order.HandlInst = "1";
        return order;
    }
 
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
    throws Exception
	{
    	ordReplace.setOnBehalfOfCompID("IGOR");
        ordReplace.setDeliverToCompID("DEF");
        ordReplace.HandlInst = "1";
	    return ordReplace;
	}
    
    /**
     * Cancels get the two comp IDs but keep their own HandlInst.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.setOnBehalfOfCompID("IGOR");
        ord.setDeliverToCompID("DEF");
        
        return ord;
    }
    
}
