/*
 * Blanks Account on outbound orders, replaces and cancels. The change is made on the object
 * returned by copy(), and that object is returned, so the message passed in keeps its Account.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SuppressAccountTranslator extends AbstractTranslator
{

	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		ord = (OrderReplace)ord.copy(); // Make a copy
		ord.Account= ""; 	
		return ord;
	}
	
    public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
    {
    	ord = (ZOrder)ord.copy(); // Make a copy
    	ord.Account = "";
    	return ord;
    }

	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		ord = (OrderCancel)ord.copy(); // Make a copy
		ord.Account = "";
		return ord;
	}

}
