/*
 * Applies the same instrument remapping as the plain RIC translator to new, replace and cancel
 * orders. Each method looks up the inbound ticket by TicketID in the ZConnection instance. It
 * either copies that ticket order's SecurityID, IDSource and Currency, or folds the suffix into
 * Symbol. Each method then sets DeliverToSubID to CASH and delegates to AutexFix42Translator,
 * which builds the TicketMessage.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Autex_RIC_CASH_42Translator extends AutexFix42Translator
{

	public Autex_RIC_CASH_42Translator()
	{
		Log.notice(getClass().getName(), "Autex_RIC_CASH_42Translator()", getVersion() + " 08/03/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ZConnection zconn = ZConnection.getInstance();
		Ticket inboundTicket = zconn.getInboundTicketStore().get(ord.TicketID);
		if (inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			if (inboundOrder != null)
			{
				// Later writes go to the object returned by copy(), which is what the parent
				// receives.
				ord = (ZOrder) ord.copy();
				ord.SecurityID = inboundOrder.SecurityID;
				ord.Symbol = inboundOrder.SecurityID;
				ord.SymbolSfx = "";
				ord.IDSource = inboundOrder.IDSource;
				// A blank inbound currency defaults to USD, so "" becomes "USD" while "JPY" stays
				// "JPY".
				if (inboundOrder.Currency.length() > 0)
					ord.Currency = inboundOrder.Currency;
				else
					ord.Currency = "USD";
			}
		} else
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "No inbound ticket was found for symbol "
					+ ord.Symbol);
			// With no inbound ticket, Symbol takes getSymbolWithSuffix() and SymbolSfx is cleared.
			ord = (ZOrder) ord.copy();
			ord.Symbol = ord.getSymbolWithSuffix();
			ord.SymbolSfx = "";
		}
		// This runs on every path. When the ticket exists but has no order, ord is still the
		// argument itself, so CASH is set on the caller's object rather than on a copy.
		ord.setDeliverToSubID("CASH");
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ZConnection zconn = ZConnection.getInstance();
		Ticket inboundTicket = zconn.getInboundTicketStore().get(ord.TicketID);
		if (inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			if (inboundOrder != null)
			{
				// Replaces get the same SecurityID, IDSource and currency mapping as new orders.
				ord = (OrderReplace) ord.copy();
				ord.SecurityID = inboundOrder.SecurityID;
				ord.Symbol = inboundOrder.SecurityID;
				ord.SymbolSfx = "";
				ord.IDSource = inboundOrder.IDSource;
				if (inboundOrder.Currency.length() > 0)
					ord.Currency = inboundOrder.Currency;
				else
					ord.Currency = "USD";
			}
		} else
		{
			Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "No inbound ticket was found for symbol "
					+ ord.Symbol);
			ord = (OrderReplace) ord.copy();
			ord.Symbol = ord.getSymbolWithSuffix();
			ord.SymbolSfx = "";
		}
		// Replaces get the same tag; again, the argument itself is changed when the inbound ticket
		// has no order.
		ord.setDeliverToSubID("CASH");
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ZConnection zconn = ZConnection.getInstance();
		Ticket inboundTicket = zconn.getInboundTicketStore().get(ord.TicketID);
		if (inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			if (inboundOrder != null)
			{
				// Cancels copy only the identifiers; Currency is left as received.
				ord = (OrderCancel) ord.copy();
				ord.SecurityID = inboundOrder.SecurityID;
				ord.Symbol = inboundOrder.SecurityID;
				ord.SymbolSfx = "";
				ord.IDSource = inboundOrder.IDSource;
			}
		} else
		{
			Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()",
					"No inbound ticket was found for symbol " + ord.Symbol);
			ord = (OrderCancel) ord.copy();
			ord.Symbol = ord.getSymbolWithSuffix();
			ord.SymbolSfx = "";
		}
		// Cancels carry the same CASH tag as new and replace orders, so all three message types
		// route alike.
		ord.setDeliverToSubID("CASH");
		return super.setOrderCancelSpecificData(ord);
	}
}
