package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

public class BarclaysFuturesTranslator extends AbstractTranslator {

	public BarclaysFuturesTranslator() {
		super();
		Log.notice(runtimeClassName,"version",getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0_11-16-2009";
	}
	
	/**
	 * Does just the OrderReplace specific stuff
	 * 
	 * @param ordReplace
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		String symbol = ordReplace.getSymbolWithSuffix();
		// The index comes from the bare symbol's length, so the character tested is the last one
		// of the base symbol even when a suffix follows. An empty symbol throws.
		if ("0123456789".indexOf(symbol.charAt(ordReplace.getSymbol().length()-1)) != -1) {
			// checking for the trailing digit signifies a future (or option on a future,
			// apparently)
			ordReplace.SecurityType = "FUT";
			ordReplace.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ordReplace.getSymbol());
			ordReplace.HandlInst = "2"; 
			// Looked up by symbol with suffix. With no ticker the destination becomes an empty
			// string, not null.
			ordReplace.ExDestination = getExchange(symbol);
		}

		ordReplace.TransactTime = ordReplace.SendingTime;

		// Every replace goes out with HandlInst 2, future or not.
		ordReplace.HandlInst = "2";
	
		return ordReplace;
	}

	 /**
	    * Does just the OrderCancel specific stuff
	    * 
	    * @param ordCancel
	    */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		String symbol = ordCancel.getSymbolWithSuffix();
		// Cancels get security type and maturity here, but no HandlInst or ExDestination.
		if ("0123456789".indexOf(symbol.charAt(ordCancel.getSymbol().length()-1)) != -1) {
			// checking for the trailing digit signifies a future (or option on a future,
			// apparently)
			ordCancel.SecurityType = "FUT";
			ordCancel.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ordCancel.getSymbol());
		}

		ordCancel.TransactTime = ordCancel.SendingTime;

		return ordCancel;
	}
	
	/**
	 * For an incoming Order, sets the specific OrderSpecific Data.
	 * 
	 * @param order
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		String symbol = order.getSymbolWithSuffix();
		if ("0123456789".indexOf(symbol.charAt(order.getSymbol().length()-1)) != -1) {
			// checking for the trailing digit signifies a future (or option on a future,
			// apparently)
			order.SecurityType = "FUT";
			order.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(order.getSymbol());
			order.HandlInst = "2"; 
			order.ExDestination = getExchange(symbol);
		}

		order.TransactTime = order.SendingTime;

		// As with replaces, every new order goes out with HandlInst 2.
		order.HandlInst = "2";
	
		return order;
	}

	private String getExchange(String symbol) {
		Ticker ticker = QuoteManager.getInstance().getTicker(symbol);
		if (ticker != null) {
			return ticker.getSecurity().getExchange();
		} else {
			return "";
		}
	}
}
