/*
 * Sets Text to "PROGRAM" on each message, then lets the parent fill in currency, SecurityID and
 * the other fields. HandlInst therefore stays at the parent's "3".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets Text (tag 58) to PROGRAM for all outbound messages.
 *
 */

public class GART_LehmanEuroTranslator_PROGRAM extends GART_LehmanEuroTranslator {
	
    private static final String TEXT_VAL="PROGRAM";

    public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception
	{
		// Safe to set before delegating, because the parent handlers never assign Text.
		ord.Text = TEXT_VAL;
		return super.setOrderSpecificData(ord);
	}
    
    
    public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception
    {
        ord.Text = TEXT_VAL;
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
    	ord.Text = TEXT_VAL;
        return super.setOrderCancelSpecificData(ord);
    }
    
   
}
