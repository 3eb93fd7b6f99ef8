/*
 * Fills in client and handling fields on orders, replaces and cancels from the ticket held in the
 * ZConnection ticket store. If no ticket is found under the message's TicketID, the message is
 * returned unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class BSC_PLMATranslator extends AbstractTranslator
{

	/**
	 * Taken once when the translator is built; each method reads it into a local before the
	 * lookup.
	 */
	protected ZConnection zconn = ZConnection.getInstance();

	public BSC_PLMATranslator()
	{
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception
	{
		ZConnection zconn = this.zconn;
		Ticket t = zconn.getTicketStore().get(ordReplace.TicketID);
		if (t != null)
		{
			// ClientID comes from the stored original order, while a new order takes the ID of its
			// parent Wave instead.
			ordReplace.ClientID = t.getOrder().ClientID;
			ordReplace.HandlInst = "1";
			ordReplace.IDSource = "";
			if (ordReplace.Side.equals("5"))
			{
				ordReplace.LocateReqd = "N";

			}
		}
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception
	{
		ZConnection zconn = this.zconn;
		Ticket t = zconn.getTicketStore().get(ordCancel.TicketID);
		if (t != null)
		{
			ordCancel.ClientID = t.getOrder().ClientID;
			ordCancel.IDSource = "";
		}
		return ordCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		ZConnection zconn = this.zconn;
		Ticket t = zconn.getTicketStore().get(order.TicketID);
		if (t != null)
		{
			// The ticket's parent is cast to Wave, so this path expects a ticket whose parent is a
			// Wave.
			Wave parent = (Wave)t.getParent();
			order.ClientID = parent.getID();
			order.HandlInst = "1";
			order.IDSource = "";
			if (order.Side.equals("5"))
			{
				order.LocateReqd = "N";

			}
		}
		return order;
	}

}
