/*
 * Fills identifier and price fields on outbound new, replace and cancel orders from the security
 * master, then hands each message to the base translator. New orders and replaces get prices
 * rounded by the security's exchange, the cusip as SecurityID and an ExDestination taken from the
 * symbol suffix. Cancels only get IDSource and the cusip. The field tmp holds the last cusip
 * looked up and is reused across calls.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MISToChevreuxSMFTranslator extends BroadCortTranslator
{
	private static final String className = "MISToChevreuxSMFTranslator";
	protected SecurityMaster sm = SecurityMaster.getInstance();
	protected String tmp = "";
	
	public MISToChevreuxSMFTranslator()
	{
		super();
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// IDSource becomes "2" even when no cusip is found later, in which case SecurityID keeps
		// its incoming value.
		ord.IDSource = "2";		// sedol
		// A symbol missing from the security master also leaves both prices as they came in.
		if (ZOrder.isMarket(ord.OrdType) == false) { // do not round market orders
			Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			if (sec != null) {
				ord.StopPx = doPricing(ord.StopPx, sec, isBuy(ord.Side), ord.getSymbolWithSuffix());
				ord.Price = doPricing(ord.Price, sec, isBuy(ord.Side), ord.getSymbolWithSuffix());
			}
		}
		// getCusip returns null only when the security is missing; an empty cusip is still written
		// to SecurityID.
		tmp = getCusip(ord.getSymbolWithSuffix());
		if (tmp != null) ord.SecurityID = tmp;
		// Example: a symbol with suffix ending in "XY" gives "XY"; one shorter than two characters
		// throws StringIndexOutOfBoundsException.
		ord.ExDestination = deriveExDestFromSymbol(ord.getSymbolWithSuffix());
		
		return super.setOrderSpecificData(ord);
	}
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.IDSource = "2";		// sedol
		if (ZOrder.isMarket(ord.OrdType) == false) { // do not round market orders
			Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			if (sec != null) {
				ord.StopPx = doPricing(ord.StopPx, sec, isBuy(ord.Side), ord.getSymbolWithSuffix());
				ord.Price = doPricing(ord.Price, sec, isBuy(ord.Side), ord.getSymbolWithSuffix());
			}
		}
		tmp = getCusip(ord.getSymbolWithSuffix());
		if (tmp != null) ord.SecurityID = tmp;
		ord.ExDestination = deriveExDestFromSymbol(ord.getSymbolWithSuffix());
		return super.setOrderReplaceSpecificData(ord);
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.IDSource = "2";		// sedol
		tmp = getCusip(ord.getSymbolWithSuffix());
		if (tmp != null) ord.SecurityID = tmp;
		return super.setOrderCancelSpecificData(ord);
	}
	
	/**
	 * Logs an error both for a missing security and for a null or empty cusip, so a missing
	 * security is logged twice.
	 */
	protected String getCusip(String symwsfx) {
		String tmp = null;
		
		Security sec = sm.getSecurity(symwsfx);
		if (sec != null) tmp = sec.getCusip();
		else Log.error(className, "getCusip()", "sec in null for " + symwsfx);
		if (tmp == null || tmp.length() == 0) 
			Log.error(className, "getCusip()", "smf cusip empty for " + symwsfx);
		
		return tmp;
	}
	protected String deriveExDestFromSymbol(String symwsfx) {
		return symwsfx.substring(symwsfx.length()-2);		// src exch is suffix of symbol
	}
	// rounds to 4 decimals on exchange IM, otherwise to 2
	private double doPricing(double price, Security sec, boolean roundDown, String sym) {
		// Putting "IM" first keeps a null exchange from throwing; that case falls to 2 decimals.
		return "IM".equals(sec.getExchange()) ? Fields.format_double(price, 4) : Fields.format_double(price, 2);
	}
	/**
	 * Sides "1" and "3" count as buys.
	 */
	static boolean isBuy(String side) {
		return ("1".equals(side) || "3".equals(side));
	}
}
