package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Pass through translator for basket orders that keeps the account of the
 * basket symbol's inbound order.
 */
public class LabFSTranslator extends Fix42Translator {
	/**
	 * Copies the account of the inbound order onto the outgoing order.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The base class runs first, and the inbound order's account then overrides any Account it
		// set. A null account leaves Account unchanged.
		ord = (ZOrder) super.setOrderSpecificData(ord);

		// The order must belong to a stored basket that holds this symbol. The basket and its
		// symbol status are used without a null check; only a missing inbound ticket is allowed.
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
		Ticket t = bss.getInboundTicket();

		if ( t != null) {
			// The inbound ticket must hold a ZOrder for this cast to succeed.
			ZOrder zorder = (ZOrder) t.getOrder();
			String account = zorder.getAccount();

			if (account != null) {
				ord.Account = account;
			}
		}

		return ord;
	}

	/**
	 * Copies the account of the inbound order onto the outgoing replace.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		// Same basket and symbol precondition as for new orders.
		Basket b = (Basket) ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
		Ticket t = bss.getInboundTicket();

		if ( t != null) {
			ZOrder zorder = (ZOrder) t.getOrder();
			String account = zorder.getAccount();

			if (account != null) {
				ord.Account=account;
			}
		}

		return ord;
	}

	/*
	 * Copies the account of the inbound order onto the outgoing cancel.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		// Same basket and symbol precondition as for new orders.
		Basket b = (Basket) ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
		Ticket t = bss.getInboundTicket();

		if ( t != null) {
			ZOrder zorder = (ZOrder) t.getOrder();
			String account = zorder.getAccount();

			if (account != null) {
				ord.Account = account;
			}
		}

		return ord;
	}
}
