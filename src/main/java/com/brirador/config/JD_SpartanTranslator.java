/*
 * Stamps OnBehalfOfCompID with the fixed value "ABC" on every outbound new order, replace and
 * cancel, and edits and returns the given message without copying it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JD_SpartanTranslator extends AbstractTranslator
{
	public JD_SpartanTranslator()
	{
		// Logs the version with a date appended, under the runtime class name.
		Log.notice(this.getClass().getName(), "", getVersion()+" 07/31/2007");
	}

	public TicketMessage setOrderSpecificData ( ZOrder order ) throws Exception
	{
		order.setOnBehalfOfCompID("ABC");
		return ( order );
	}

	public TicketMessage setOrderReplaceSpecificData ( OrderReplace order ) throws Exception
	{
		order.setOnBehalfOfCompID("ABC");
		return ( order );
	}

	public TicketMessage setOrderCancelSpecificData ( OrderCancel order) throws Exception
	{
		order.setOnBehalfOfCompID("ABC");
		return ( order );
	}
}
