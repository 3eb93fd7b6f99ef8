/*
 * Rewrites orders, replaces and cancels so that the symbol with its suffix serves as both Symbol
 * and SecurityID. Orders and replaces first take a non-empty Currency from the inbound ticket in
 * the same basket with the same symbol and suffix. Every message then gets TransactTime from its
 * sending time and SecurityID from the suffixed symbol. After copy(), IDSource becomes 5, the
 * suffix is folded into Symbol, and SymbolSfx and Account are blanked on the returned object.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class CitiCashTranslator extends AbstractTranslator {

	private String className = "CitiCashTranslator";
	private SecurityMaster sM = SecurityMaster.getInstance();
	
	//add currency tag to orders from here
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		//add currency from original order
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if (b != null) {
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				if (inOrder.Currency != null && inOrder.Currency.length() > 0) {
					ord.Currency = inOrder.Currency;
				}
			}
		}
		// These two fields are set on the caller's message before copy(); the fields after it are
		// changed only on the object that is returned.
		ord.TransactTime = ord.getSendingTime();
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord = (OrderReplace)ord.copy();
		ord.IDSource = "5";
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.Account = "";
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		//add currency from original order
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if (b != null) {
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if (t != null) {
				ZOrder inOrder = t.getOrder();
				if (inOrder.Currency != null && inOrder.Currency.length() > 0) {
					ord.Currency = inOrder.Currency;
				}
			}
		}
		ord.TransactTime = ord.getSendingTime();
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord = (ZOrder)ord.copy();
		ord.IDSource = "5";
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.Account = "";
		return ord;
	}

	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = ord.getSendingTime();
		ord.SecurityID = ord.getSymbolWithSuffix();
		// Cancels also blank CxlType and get no currency lookup.
		ord.CxlType = "";
		ord = (OrderCancel)ord.copy();
		ord.IDSource = "5";
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.Account = "";
		return ord;
	}
}
