/*
 * Looks up each new order and replace in a security master and fills in exchange and currency from
 * it. It sets a fixed account on all three outgoing message types, then applies the parent
 * equities defaults. The security master is fetched at construction. If that fetch fails, the
 * error is logged and the fetch is retried on the first lookup.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BarclaysEquitiesTranslator_CampbellProd extends
		BarclaysEquitiesTranslator {
	
	private SecurityMaster sM = null;

	public BarclaysEquitiesTranslator_CampbellProd() {
		super();
		
		init();
	}
	
	private void init()
	{
		try {
			sM = SecurityMaster.getInstance();
			Log.info("BarclaysEquitiesSMFTranslator", "init", "Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error("BarclaysEquitiesSMFTranslator", "init", e);
		}
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{		
		ordCancel.Account = "CLIENTPROD";

		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{		
		// Cancels skip the lookup. When no security is found, exchange and currency keep their
		// values.
		Security security = getSecurity(getSymbolWithSuffix(ordReplace.Symbol, ordReplace.SymbolSfx));
		if(security != null)
		{
			ordReplace.ExDestination = security.getExchange();
			ordReplace.Currency = security.getCurrency();
		}	
		
		ordReplace.Account = "CLIENTPROD";
		
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		Security security = getSecurity(getSymbolWithSuffix(order.Symbol, order.SymbolSfx));
		if(security != null)
		{
			order.ExDestination = security.getExchange();
			order.Currency = security.getCurrency();
		}		
		
		order.Account = "CLIENTPROD";

		return super.setOrderSpecificData(order);
	}
	
	private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
		// Example: "ABC" with suffix "X" gives "ABC.X"; a null or empty suffix gives the bare
		// symbol.
		return (SymbolSfx == null || SymbolSfx.length() == 0) ? Symbol : Symbol + "." + SymbolSfx;
	}
	
	private Security getSecurity(String symbol)
	{
		// Retries the fetch on each call while sM is still null.
		if(sM == null) sM = SecurityMaster.getInstance();
		return sM.getSecurity(symbol);
	}
}
