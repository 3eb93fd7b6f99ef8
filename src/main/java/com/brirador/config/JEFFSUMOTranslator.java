/*
 * Tags every outbound new order, replace and cancel with user field 9307 set to "SUMO", edits the
 * given message in place and returns it. Other message types keep the AbstractTranslator
 * behaviour.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JEFFSUMOTranslator extends AbstractTranslator
{

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception
	{
		ord.setUserDefinedField(9307, "SUMO");
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception
	{
		ord.setUserDefinedField(9307, "SUMO");
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.setUserDefinedField(9307, "SUMO");
		return ord;
	}
}
