/*
 * Fills in destination-specific fields from the basket the message belongs to: the basket's
 * inbound ticket with the same suffixed symbol supplies SecurityID and, for new orders and
 * replaces, Currency. All three message kinds then get TransactTime from SendingTime and IDSource
 * 5. Destinations whose name ends in DMA also get Text DMA, and for new orders and replaces
 * HandlInst changes there from 3 to 1. Cancels get no currency or HandlInst change, and CxlType is
 * blanked.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class GartmoreTranslator extends AbstractTranslator
{
	private static final String GBP = "GBP";
	private static final String GBp = "GBp";
	private static final String TEXT_VAL = "DMA";

	public TicketMessage setOrderSpecificData(ZOrder ord ) throws Exception
	{
			Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
			// Without a basket or a matching inbound ticket, Currency and SecurityID stay as
			// received and only the fixed fields set after this block apply.
			if(b != null) {
				Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
				if(t != null) {
					ZOrder inOrder = (ZOrder)t.getOrder();
					// A null or empty inbound currency leaves ord.Currency untouched; any other
					// currency is copied across as it is.
					if(inOrder.Currency != null) {
						if (inOrder.Currency.length() > 0) {
							if (inOrder.Currency.equals(GBP)) {
								// GBP is sent as GBp (pence)
								ord.Currency = GBp;
							} else {
								ord.Currency = inOrder.Currency;
							}
						}
					}

					// SecurityID carries the inbound symbol
					ord.SecurityID = inOrder.getSymbolWithSuffix();
				}
		}
		ord.HandlInst = "3";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
		// For example, a destination named X_DMA gets Text DMA and HandlInst 1, while X_CASH keeps
		// HandlInst 3 and no Text.
		if (ord.getDestinationName().endsWith(TEXT_VAL)) {
			ord.Text = TEXT_VAL;
			ord.HandlInst = "1";
		}
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		Basket b = ZConnection.getBasketStore().get( ord.getBasketID());
		if( b != null )
		{
			Ticket t = (Ticket)b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if( t != null )
			{
				ZOrder inOrder = (ZOrder)t.getOrder();
					if( inOrder.Currency != null)
					{
						if ( inOrder.Currency.length() > 0)
						{
							if ( inOrder.Currency.equals( GBP ))
							{
							// GBP is sent as GBp (pence)
							ord.Currency = GBp;
							}
						else
							ord.Currency = inOrder.Currency;
						}
					}

					// SecurityID carries the inbound symbol
					ord.SecurityID = inOrder.getSymbolWithSuffix();
			}

		}
		ord.HandlInst = "3";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
		if (ord.getDestinationName().endsWith(TEXT_VAL)) {
			ord.Text = TEXT_VAL;
			ord.HandlInst = "1";
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if(b != null) {
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if(t != null) {
				ord.SecurityID = ((ZOrder)t.getOrder()).getSymbolWithSuffix();
			}
		}
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
		ord.CxlType = "";
		// Cancels only get the Text here; HandlInst is not set on this path.
		if (ord.getDestinationName().endsWith(TEXT_VAL)) {
			ord.Text = TEXT_VAL;
		}
		return ord;
	}

}
