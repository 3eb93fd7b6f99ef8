/*
 * Replaces SenderSubID with TEST on every new order, replace and cancel, then hands the message to
 * Autex42_SecurityID_Translator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Autex42_SecurityID_TEST_Translator extends Autex42_SecurityID_Translator
{
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// The value is overwritten rather than appended, and on the caller's object before the
		// parent's inbound lookup.
		ord.SenderSubID = "TEST";
		
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.SenderSubID = "TEST";
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.SenderSubID = "TEST";
		
		return super.setOrderCancelSpecificData(ord);
	}
}
