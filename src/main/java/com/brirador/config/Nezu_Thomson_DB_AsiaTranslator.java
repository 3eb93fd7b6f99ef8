/*
 * Copies the destination name into DeliverToSubID on the caller's new, replace and cancel
 * messages, then hands each to the parent translator. The value is set before the parent runs, so
 * the parent already sees DeliverToSubID filled.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Nezu_Thomson_DB_AsiaTranslator extends Nezu_Thomson_AsiaTranslator 
{
	final String className = this.getClass().getName();
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.setDeliverToSubID(ord.getDestinationName());
        return super.setOrderSpecificData(ord);
    }
	
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
    {
        ord.setDeliverToSubID(ord.getDestinationName());
        return super.setOrderReplaceSpecificData(ord);
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
    {
        ord.setDeliverToSubID(ord.getDestinationName());
        return super.setOrderCancelSpecificData(ord);
    }
}
