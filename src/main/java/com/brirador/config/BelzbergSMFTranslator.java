/*
 * Rewrites symbols for securities found in SecurityMaster. When doModify matches the symbol's
 * suffix to the security's exchange, the message is copied, the text from the last dot on is
 * dropped from Symbol, and for orders and replaces ExDestination takes the security's exchange.
 * Otherwise the message passed in is returned. A SecurityMaster that failed to load is retried on
 * each lookup, which throws IllegalStateException if it is still missing.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BelzbergSMFTranslator extends AbstractTranslator {

	private SecurityMaster sM = null;
	
	
	/**
	 * A failed connection here is only logged; getSecurity tries again on the next lookup.
	 */
	public BelzbergSMFTranslator() {
		super();
		init();
	}
	
	private void init() {
		try {
			sM = SecurityMaster.getInstance();
			Log.info("BelzbergSMFTranslator", "init", "Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error("BelzbergSMFTranslator", "init", e);
		}
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security security = getSecurity(ord.getSymbolWithSuffix());
		if (security != null && doModify(ord.getSymbolWithSuffix(), security.getExchange())) {
			ord = (ZOrder) ord.copy();
			ord.ExDestination = security.getExchange();
			ord.Symbol = stripRic(ord.getSymbolWithSuffix());
		}
		
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels rewrite only the symbol, not ExDestination.
		Security security = getSecurity(ord.getSymbolWithSuffix());
		if (security != null && doModify(ord.getSymbolWithSuffix(), security.getExchange())) {
			ord = (OrderCancel) ord.copy();
			ord.Symbol = stripRic(ord.getSymbolWithSuffix());
		}

		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security security = getSecurity(ord.getSymbolWithSuffix());
		if (security != null && doModify(ord.getSymbolWithSuffix(), security.getExchange())) {
			ord = (OrderReplace) ord.copy();
			ord.ExDestination = security.getExchange();
			ord.Symbol = stripRic(ord.getSymbolWithSuffix());
		}
		return ord;
	}
	
	/**
	 * Drops everything from the last dot: XYZ.N gives XYZ and ABC.UN.V gives ABC.UN. It is reached
	 * only after doModify has matched a dotted suffix, so a dot is present.
	 */
	private String stripRic(String symbol) {
		
		return symbol.substring(0, symbol.lastIndexOf("."));
	}
	
	private Security getSecurity(String symbol) {
		if (sM == null) {
			init();
		}
		if (sM == null) {
			throw new IllegalStateException("Security Master is not available.");
		}
		return sM.getSecurity(symbol);
	}
	
	/**
	 * Whether symbol and exchange must be rewritten: a .N or .A symbol with exchange N/A,
	 * or a .V symbol on CDNX.
	 * @param symbol
	 * @param exchange
	 * @return
	 */
	private boolean doModify(String symbol, String exchange) {
		boolean returnBool = false; 
		
		if (symbol != null) {
			if ("N/A".equals(exchange) && (symbol.endsWith(".N") || symbol.endsWith(".A"))) {
				returnBool = true;
			}
			// Either check alone makes the result true: XYZ.V on CDNX qualifies, while XYZ.N on
			// NYSE does not.
			if ("CDNX".equals(exchange) && symbol.endsWith(".V")) {
				returnBool = true;
			}
		}
		
		return returnBool;
	}
}
