package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Overwrites the function definitions in its superclass to <BR>
 * 1. Set a non-positive DisplayQuantity to -1 in OrderReplace and ZOrder <BR>
 * 2. Not to send CxlType in OrderCancel <BR>
 *
 */
public class TALTranslator extends AbstractTranslator
{
	public TALTranslator ()
	{
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace order ) throws Exception
	{
		// A zero or negative display quantity becomes -1, while positive values pass through. The
		// order is changed in place, as is the order in setOrderSpecificData.
		if ( Quant.lessEquals(order.getDisplayQuantity(),0.0))
			order.setDisplayQuantity(-1);
			
		return order;
	}
	
    public TicketMessage setOrderCancelSpecificData( OrderCancel order ) throws Exception
    {
		// The caller's cancel is changed in place; no copy is made.
		order.setCxlType("");
        return order;
    }
    
    public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
    {
		if ( Quant.lessEquals(order.getDisplayQuantity(),0.0))
			order.setDisplayQuantity(-1);
    	return order;
    }
}
