/*
 * Fills ClientID on outbound new and replace orders from the matching inbound order. The basket is
 * found by the order's basket ID, and the inbound ticket by symbol with suffix. A missing basket,
 * ticket or order, or an empty inbound ClientID, leaves the outbound ClientID as it was. The same
 * object is returned, and the base class is not called.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class LongviewOutboundTranslator extends AbstractTranslator{

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Basket b = null;
		Ticket t = null;
		ZOrder inOrder = null;

		b = ZConnection.getBasketStore().get(ord.getBasketID());
		if (b != null) {
			t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if (t != null) {
				inOrder = t.getOrder();
				if (inOrder != null && inOrder.ClientID != null && inOrder.ClientID.length() != 0) {
					ord.ClientID = inOrder.ClientID;
				}
			}
		}
		return ord;
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Basket b = null;
		Ticket t = null;
		ZOrder inOrder = null;

		b = ZConnection.getBasketStore().get(ord.getBasketID());
		if (b != null) {
			t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if (t != null) {
				inOrder = t.getOrder();
				if (inOrder != null && inOrder.ClientID != null && inOrder.ClientID.length() != 0) {
					ord.ClientID = inOrder.ClientID;
				}

			}

		}
		return ord;
	} }
