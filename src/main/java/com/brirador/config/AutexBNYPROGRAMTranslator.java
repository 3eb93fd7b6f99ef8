/*
 * Stamps DeliverToSubID "PROGRAM" on each new order, replace and cancel, then hands the message to
 * AutexBNYTranslator. The value is set on the caller's message before the parent copies it and
 * adjusts price, 4.2 fields and TransactTime.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexBNYPROGRAMTranslator extends AutexBNYTranslator
{
	private static final String DeliverToSubID = "PROGRAM";

	public TicketMessage	setOrderReplaceSpecificData(	OrderReplace ord) throws Exception
	{
		ord.setDeliverToSubID(DeliverToSubID);

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage	setOrderSpecificData(	ZOrder ord) throws Exception
	{
		ord.setDeliverToSubID(DeliverToSubID);

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage	setOrderCancelSpecificData(	OrderCancel ord) throws Exception
	{
		ord.setDeliverToSubID(DeliverToSubID);

		return super.setOrderCancelSpecificData(ord);
	}
}
