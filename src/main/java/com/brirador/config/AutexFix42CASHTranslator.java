/*
 * Stamps DeliverToSubID "CASH" on every new, replace and cancel order, then lets the FIX 4.2
 * parent fill the standard fields; executions and rejects use the parent's handling.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexFix42CASHTranslator extends AutexFix42Translator
{

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// The value is set before the parent call, so the parent already sees "CASH" in place.
		ord.setDeliverToSubID("CASH");
		return super.setOrderSpecificData(ord);
	}
	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.setDeliverToSubID("CASH");
		return super.setOrderReplaceSpecificData(ord);
	}


	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setDeliverToSubID("CASH");
		return super.setOrderCancelSpecificData(ord);
	}
	
	
}
