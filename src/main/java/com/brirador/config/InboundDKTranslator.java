/*
 * Adds routing data to DK trades and keeps a per-order count of DK messages. The base translator
 * runs first. Then the DK's ticket ID is mapped to the inbound order ticket, whose basket ID leads
 * to a basket in the basket store and then to the basket's status for the ticket's symbol. If any
 * step finds nothing, an info line is logged and the trade is returned as the base class left it.
 * On success, TargetSubID takes the symbol's user group, and the count stored in field -1030 on
 * the inbound order is incremented and written back through a message edit.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditMessage;
import com.brirador.base.Ticket;
import com.brirador.message.DKTrade;
import com.brirador.message.Message;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.format.FormatUtil;

import java.util.HashMap;
import java.util.Map;

public class InboundDKTranslator extends AbstractTranslator
{

	private final String CLASS_NAME = "InboundDKTranslator";

	/**
	 * Boxed so it can serve both as the user-field key and as the key of the edit map below.
	 */
	private static final Integer DK_MSG_COUNT_TAG = Integer.valueOf("-1030");

	@Override
	public String getVersion()
	{
		return "1.1_12-16-2013";
	}

	@Override
	public DKTrade setDKTradeSpecificData(DKTrade dkTrade) throws Exception
	{
		String methodName = "setDKTradeSpecificData";

		// Runs before the lookups, so every early return still hands back the base-processed
		// trade.
		dkTrade = super.setDKTradeSpecificData(dkTrade);

		//Get the inbound ticket
		String ticketID = dkTrade.getTicketID();
		if (StringUtils.isNullOrEmpty(ticketID))
		{
			Log.info(CLASS_NAME, methodName, "Cannot find the TicketID for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()
					+ " and Ticket ID: " + dkTrade.getTicketID());
			return dkTrade;
		}
		// The DK's ticket ID is translated to the inbound order's ticket ID before the Inbox
		// lookup.
		Ticket ticket = Inbox.getInstance().getInboundTicket(TicketIDMapper.getInstance().getInboundOrderTicketID(ticketID));
		//get the Inbound ticket
		if (ticket == null)
		{
			Log.info(CLASS_NAME, methodName, "Cannot find the corresponding inbound ticket for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()
					+ " and Ticket ID: " + dkTrade.getTicketID());
			return dkTrade;
		}
		//Get the basket name
		String basketID = ticket.getBasketID();
		if (StringUtils.isNullOrEmpty(basketID))
		{
			Log.info(CLASS_NAME, methodName, "Cannot find the basket \"" + basketID + "\" for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()
					+ " and Ticket ID: " + dkTrade.getTicketID());
			return dkTrade;
		}
		Basket basket = (Basket) ZConnection.getBasketStore().get(basketID);
		if (basket == null)
		{
			Log.info(CLASS_NAME, methodName, "No Basket \"" + basketID + "\" exists for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()
					+ " and Ticket ID: " + dkTrade.getTicketID());
			return dkTrade;
		}
		//Adding TargetSubID as user group from Basket symbol
		BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
		if (bss == null)
		{
			Log.info(CLASS_NAME, methodName, "Cannot find the bss for the dkTrade with Client Order Id: " + dkTrade.getClOrdID() + " and Ticket ID: "
					+ dkTrade.getTicketID());
			return dkTrade;
		}

		// Set before the count step, so it stays on the trade even when the count is invalid.
		dkTrade.TargetSubID = bss.getUserGroup();

		int countToAdd = 0;
		String dkMessageCount = ticket.getOrder().getUserDefinedField(DK_MSG_COUNT_TAG);

		// No stored count yet means this is the first DK for the order
		if (!dkMessageCount.isEmpty())
		{
			// An unparseable count yields -1, and the trade is then returned without an edit. For
			// example, a blank field stays 0 and becomes 1, while "3" becomes 4.
			countToAdd = FormatUtil.parseInt(dkMessageCount, -1);
		}

		if (countToAdd < 0)
		{
			return dkTrade;
		}
		countToAdd++;

		Map<Integer, String> fixMsg = new HashMap<Integer, String>();
		fixMsg.put(DK_MSG_COUNT_TAG, countToAdd + "");

		// The edit targets the inbound ticket's ID and carries only the new count under -1030.
		EditMessage editMsg = new EditMessage(ticket.getID(), null, (short) 1, fixMsg, 2);
		Message.edit(new EditMessage[] { editMsg });

		Log.notice(CLASS_NAME, methodName, "Message Edited: Ticket ID: " + ticket.getID() + " DKTrade Message Count: " + countToAdd);

		if (Log.isLogDebug())
		{
			Log.debug(CLASS_NAME, methodName, "DKTrade Message: " + dkTrade.toRawString());
		}
		return dkTrade;
	}
}
