/*
 * Adds fields on top of ITGSmartServersTranslatorV1: each handler edits the message and then
 * returns whatever the superclass method returns for it. Sides "5" and "6" get user-defined field
 * 5700 on orders, replaces and cancels, and new orders and replaces get a display quantity of 100.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class HydeITGSmartServersTranslatorV1 extends ITGSmartServersTranslatorV1
{

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			ord.LocateReqd = "N"; // short sales: no locate required
			ord.setUserDefinedField(5700, "GSCO");
		}

		// Set for every order, replacing any display quantity already present.
		ord.setDisplayQuantity(100);

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			ord.LocateReqd = "N"; // short sales: no locate required
			ord.setUserDefinedField(5700, "GSCO");
		}

		ord.setDisplayQuantity(100);

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			ord.setUserDefinedField(5700, "GSCO");
		}
		return super.setOrderCancelSpecificData(ord);
	}
}
