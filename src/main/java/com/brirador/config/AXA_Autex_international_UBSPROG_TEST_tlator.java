/*
 * Prepares new-order, replace and cancel messages for the BroadCortTranslator parent under
 * deliver-to sub-ID "UBSPROG". Each override takes translate's rewritten copy and copies Account
 * from the inbound ticket for the same basket and symbol, plus Currency except on cancels. It then
 * sets the sub-ID, and for orders and replaces sets LocateReqd by Side, then calls the parent.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class AXA_Autex_international_UBSPROG_TEST_tlator extends BroadCortTranslator {
	private final static String ACCOUNT_VALUE = "BLOCK";
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// The cast relies on copy() keeping the runtime class; from here only the copy is written.
		ordReplace = (OrderReplace) translate(ordReplace);
		// Keyed by the copy's symbol after SymbolSfx was cleared; no basket or ticket leaves
		// Account and Currency as copied.
		Basket b = ZConnection.getBasketStore().get(ordReplace.getBasketID());
		if (b != null){
			Ticket t = b.getInboundTicketBySymbol(ordReplace.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				ordReplace.Account = inOrder.Account;
				// Inbound Currency "" becomes "USD"; "HKD" is passed through.
				if (inOrder.Currency.length() > 0) {
					ordReplace.Currency = inOrder.Currency;
				} else {
					ordReplace.Currency = "USD";
				}
			}
		}

		ordReplace.setDeliverToSubID("UBSPROG");
		// LocateReqd is set to "N" only for Side "5" or "6"; a null Side is skipped.
		if ("5".equals(ordReplace.Side) || "6".equals(ordReplace.Side)) {
			ordReplace.LocateReqd = "N";
		}
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) translate(ordCancel);
		Basket b = ZConnection.getBasketStore().get(ordCancel.getBasketID());
		if (b != null){
			Ticket t = b.getInboundTicketBySymbol(ordCancel.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				ordCancel.Account = inOrder.Account;
			}
		}
		ordCancel.setDeliverToSubID("UBSPROG");
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) translate(order);
		Basket b = ZConnection.getBasketStore().get(order.getBasketID());
		if (b != null) {
			Ticket t = b.getInboundTicketBySymbol(order.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				order.Account = inOrder.Account;
				if (inOrder.Currency.length() > 0) {
					order.Currency = inOrder.Currency;
				} else {
					order.Currency = "USD";
				}
			}
		}

		order.setDeliverToSubID("UBSPROG");
		if ("5".equals(order.Side) || "6".equals(order.Side)) {
			order.LocateReqd = "N";
		}

		return super.setOrderSpecificData(order);
	}

	// Works on a copy: the suffixed symbol becomes the symbol and the security ID.
	private TicketMessage translate(SymbolMessage msg)
	{
		SymbolMessage msg1 = (SymbolMessage)msg.copy();
		// Reads the suffixed symbol before the next line empties SymbolSfx, so this order must
		// hold.
		msg1.Symbol = msg1.getSymbolWithSuffix();
		msg1.SymbolSfx = "";
		msg1.IDSource = "5";
		msg1.SecurityID = msg1.Symbol;
		return msg1;
	}
}
