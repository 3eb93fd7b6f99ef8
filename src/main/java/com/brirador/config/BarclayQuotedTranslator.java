/*
 * Replaces an order's OrdType with the value of user-defined field 5001 when that value is
 * non-empty, and logs the old type. trace logs each message under the class, method and line of
 * its caller.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/*
 * translates user defined field 5001 to the order type of the ord
 */
public class BarclayQuotedTranslator extends AbstractTranslator
{
	public BarclayQuotedTranslator()
	{}
	
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		String typ = order.getUserDefinedField(5001);
		
		if(typ != null && typ.length() > 0)
		{
		    trace("!!!!!! " + typ + " old=" + order.OrdType);
			order.OrdType = typ;

		}
		return order;
	}
	
	
	protected void trace(String msg)
	{
	  	// Index 0 of the stack trace is trace itself, so index 1 is its caller.
	  	StackTraceElement stack = new Throwable().getStackTrace()[1];
		Log.debug(stack.getClassName(),stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
	}
}
