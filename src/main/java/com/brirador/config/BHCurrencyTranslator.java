/*
 * Fills in the currency on outbound basket orders and replaces when the matching inbound order has
 * none. Both hooks fetch the outbound ticket from the ticket store and return the message
 * untouched if the ticket has no basket. Otherwise they follow the basket's entry for the ticket's
 * symbol to the inbound ticket and its order. When that order's Currency is an empty string and
 * security-master verification is on, the message takes the currency of the security found by its
 * suffixed symbol, or an empty string when none is found.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

public class BHCurrencyTranslator extends AbstractTranslator {
	/**
	 * Singleton lookup that both hooks query by suffixed symbol.
	 */
	private final SecurityMaster sm = SecurityMaster.getInstance();

	public BHCurrencyTranslator() {
		super();
		Log.notice(this.getClass().getName(), "BHCurrencyTranslator()", "Version 4.0 05/22/2007");
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) {
		Ticket outboundTicket = ZConnection.getTicketStore().get(order.TicketID);
		if (outboundTicket.getBasket() == null) {
			return order;
		}
		
		BasketSymbolStatus	bss = outboundTicket.getBasket().getSymbol(outboundTicket.getSymbol());
		Ticket	inboundTicket = bss.getInboundTicket();
		ZOrder	inboundOrder = inboundTicket.getOrder();
		
		Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Currency on inbound order = " + inboundOrder.Currency);
		// Without a currency on the inbound order, take it from the security master
		if(inboundOrder.Currency != null && inboundOrder.Currency.length() == 0 && PropertyFile.getInstance().smfVerifyIsOn()){
			Security sec = sm.getSecurity(order.getSymbolWithSuffix());
			if (sec != null)
				order.Currency = sec.getCurrency();
			else
				order.Currency = "";
		}
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) {
		Ticket outboundTicket = ZConnection.getTicketStore().get(ordReplace.TicketID);
		if (outboundTicket.getBasket() == null) {
			return ordReplace;
		}
		
		BasketSymbolStatus	bss = outboundTicket.getBasket().getSymbol(outboundTicket.getSymbol());
		Ticket	inboundTicket = bss.getInboundTicket();
		ZOrder	inboundOrder = inboundTicket.getOrder();
		
		Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "Currency on inbound order = " + inboundOrder.Currency);
		
		// Same rule as for new orders: a null inbound currency does not qualify, only an empty
		// one, and only while verification is switched on.
		if(inboundOrder.Currency != null && inboundOrder.Currency.length() == 0 && PropertyFile.getInstance().smfVerifyIsOn()){
		
			Security sec = sm.getSecurity(ordReplace.getSymbolWithSuffix());
			if (sec != null)
				ordReplace.Currency = sec.getCurrency();
			else
				ordReplace.Currency = "";
		}
		return ordReplace;
	}

}
