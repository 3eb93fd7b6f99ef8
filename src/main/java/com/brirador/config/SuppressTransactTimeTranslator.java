/*
 * Sets TransactTime to "" on the passed order, replace or cancel itself, with no copy, and returns
 * that same object, so the caller's message loses its TransactTime as well.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Clears TransactTime on orders, replaces and cancels.
 */
public class SuppressTransactTimeTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		ord.TransactTime= ""; 	
		return ord;
	}
	
    public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
    {
    	ord.TransactTime = "";
    	return ord;
    }

	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		ord.TransactTime = "";
		return ord;
	}

}
