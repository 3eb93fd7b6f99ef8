/*
 * Sets fixed values on each outgoing message just before it is sent. New orders and replaces get
 * ExecInst "H", and replaces also have user-defined field 125 set to an empty string. Cancels
 * carry "H" in user-defined field 18 instead, with CxlType blanked. Each method edits the message
 * it is passed and returns that same object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CarlsonCxlExecInstTranslator extends AbstractTranslator
{
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.ExecInst = "H";
		return ord;
	}
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.ExecInst = "H";
		ord.setUserDefinedField(125, "");
		return ord;
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setUserDefinedField(18, "H");
		ord.CxlType = "";
		return ord;
	}
}
