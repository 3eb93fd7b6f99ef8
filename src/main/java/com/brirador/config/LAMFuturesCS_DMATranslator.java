package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Uses the security record from SecurityMaster for tag 55 Symbol and SecurityExchange. Each method
 * reads them before calling super and writes them back afterwards, replacing whatever the parent
 * set. With an unknown security the incoming Symbol is restored and the exchange is left as the
 * parent set it.
 */
public class LAMFuturesCS_DMATranslator extends LAMFuturesTranslator {

	public LAMFuturesCS_DMATranslator() {
		super();
		Log.notice(this.getClass().getName(), "", getVersion() + " 07/24/2008");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String tag55 = ord.Symbol;
		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
		String exchange = "";
		if (sec != null) {
			tag55 = sec.getSymbol();
			exchange = sec.getExchange();
		}
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.Symbol = tag55;
		// New orders and replaces are sent with HandlInst 1. Cancels leave it untouched, and the
		// desk subclass overrides it with 3.
		ord.HandlInst = "1";
		// A null or empty exchange on the security record leaves the parent's SecurityExchange in
		// place.
		if (exchange != null && exchange.length() > 0)
			ord.SecurityExchange = exchange;
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String tag55 = ord.Symbol;
		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
		String exchange = "";
		if (sec != null) {
			tag55 = sec.getSymbol();
			exchange = sec.getExchange();
		}
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.Symbol = tag55;
		ord.HandlInst = "1";
		if (exchange != null && exchange.length() > 0)
			ord.SecurityExchange = exchange;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String tag55 = ord.Symbol;
		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
		String exchange = "";
		if (sec != null) {
			tag55 = sec.getSymbol();
			exchange = sec.getExchange();
		}
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.Symbol = tag55;
		if (exchange != null && exchange.length() > 0)
			ord.SecurityExchange = exchange;
		return ord;
	}

	  public String getVersion()
	  {
	    return "01-25-2009";
	  }
	  
}
