/*
 * Fills outbound orders, replaces and cancels with the SEDOL from the security master as
 * SecurityID, sets a currency on orders and replaces, and finishes each message through the
 * Fix42Translator superclass. The currency is the UDF1 value of the ticket's symbol in its basket
 * when that is non-empty; otherwise it is the currency from a cached security master lookup, or
 * "USD". Orders and LMX replaces are copied before the LMX and connection point fields are
 * blanked, so the caller's message keeps them. For LMX replaces, the new-time fields also become
 * tag 168 and ExpireTime.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.HashMap;

/**
 * LMX translator that sends the SEDOL as security ID and takes the currency
 * from the basket's UDF1 or else from the security master.
 */

public class LehmanSMF_LMXTranslator extends Fix42Translator {

	private static final int LMX_UDF_FIELD = 12865;
	private static final int NEW_EFFECTIVE_TIME = 52660;
	private static final int NEW_EXPIRE_TIME = 52661;
	
	private static final int CONNECTION_POINT_FIELD = 52662;
	
	/**
	 * Both fields are set in the constructor; an exception there is logged, not rethrown.
	 */
	private SecurityMaster sM;
	/**
	 * This cache of security master results is keyed by symbol with suffix and holds only
	 * securities that were found, so a miss is looked up again on each call; this class never
	 * removes entries.
	 */
	public HashMap securityCache;
	
	public LehmanSMF_LMXTranslator()
	{
		try
		{
			securityCache = new HashMap();
			sM = SecurityMaster.getInstance();
	
		}catch(Exception e)
		{
			Log.error("LehmanLMXTranslator", "constructor", e);
		}
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {		
		Security security = this.sM.getSecurity(order.getSymbolWithSuffix());
			
		if (security != null) {
			// SecurityID is assigned whatever the SEDOL column lookup returns, with no empty
			// check.
			String sedol = TranslatorUtil.getCustomSMFColVal(security, order.getSymbolWithSuffix(), "SEDOL"); 
			
			order.SecurityID = sedol;
			order.IDSource = "2";
		}
		
		// The currency is computed for every order, whether or not the security was found above.
		order.Currency = getCurrency(order.getSymbolWithSuffix(), order.TicketID);

		// The fields are blanked on a copy, which keeps the caller's order intact; the superclass
		// receives the copy.
		ZOrder copy = (ZOrder) order.copy();

		copy.setUserDefinedField(LMX_UDF_FIELD, "");
		copy.setUserDefinedField(CONNECTION_POINT_FIELD, "");
		
		return super.setOrderSpecificData(copy);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security security = this.sM.getSecurity(ord.getSymbolWithSuffix());
		
		if (security != null) {
			String sedol = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL"); 
			
			ord.SecurityID = sedol;
			ord.IDSource = "2";
		}

		ord.Currency = getCurrency(ord.getSymbolWithSuffix(), ord.TicketID);
		
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		
		if (t != null) {
			ZOrder order = (ZOrder)t.getOrder();
			
			if (order != null) {
				// Only stored orders marked "LMX" take this path; all other replaces reach the
				// superclass with their own times and fields.
				if ("LMX".equals(order.getUserDefinedField(LMX_UDF_FIELD))) {
					String newEffectiveTime = ord.getUserDefinedField(NEW_EFFECTIVE_TIME);
					String newExpireTime = ord.getUserDefinedField(NEW_EXPIRE_TIME);

					ord.setUserDefinedField(168, newEffectiveTime);
					ord.ExpireTime = newExpireTime;

					OrderReplace copy = (OrderReplace) ord.copy();

					copy.setUserDefinedField(NEW_EFFECTIVE_TIME, "");
					copy.setUserDefinedField(NEW_EXPIRE_TIME, "");

					copy.setUserDefinedField(LMX_UDF_FIELD, "");
					copy.setUserDefinedField(CONNECTION_POINT_FIELD, "");

					return super.setOrderReplaceSpecificData(copy);
				}
			} else {
				Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Order for [" + ord.getSymbolWithSuffix() + "] was not found!");
			}
		} else {
			Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Ticket for [" + ord.getSymbolWithSuffix() + "] was not found!");
		}
		
		// This line is reached for non-LMX stored orders and when the ticket or its order is
		// missing, and the superclass receives the original object.
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		Security security = this.sM.getSecurity(order.getSymbolWithSuffix());
		
		if (security != null) {
			String sedol = TranslatorUtil.getCustomSMFColVal(security, order.getSymbolWithSuffix(), "SEDOL"); 
			
			order.SecurityID = sedol;
			order.IDSource = "2";
		}

		return super.setOrderCancelSpecificData(order);
	}
	
	private String getCurrency(String symbolWithSfx, String ticketID) {
		// This is the fallback when the security is unknown: a symbol missing from the master with
		// no UDF1 value yields "USD".
		String currencyFromSM = "USD" ;
		
		Security s = this.getSecurity(symbolWithSfx);
		if (s != null) {
		    currencyFromSM = s.getCurrency() ;
		}
		
		String udfCurrency = this.getUDF1FromTicketID(ticketID) ;
		
		// A non-empty UDF1 takes precedence: a UDF1 of "EUR" with a master currency of "USD" gives
		// "EUR".
		return (udfCurrency != null && !udfCurrency.equals("") ? udfCurrency : currencyFromSM);
	}
		
	private Security getSecurity(String symbol) {
		// A cached symbol is returned without querying the master again.
		if (this.securityCache.containsKey(symbol)) {
			return (Security)this.securityCache.get(symbol) ;
		}
		
		Security s = this.sM.getSecurity(symbol);
		if (s != null) {
			this.securityCache.put(symbol, s);
			return s; 
		}
		
		return null; 
	}

	private String getUDF1FromTicketID(String id) {
	    
	    String s = "" ;		
	    
	    // A null or empty ticket ID skips the store lookup and returns the empty string, so
	    // getCurrency falls back to the master's currency.
	    if (id == null || id.length() <= 0) {
	        return s; 
	    }
	    
		Ticket t = (Ticket) ZConnection.getTicketStore().get(id);
		BasketSymbolStatus bss = null ; 
		
		if (t != null) {
			// The lookup walks from the ticket to its wave and then to the basket, and reads the
			// basket's per-symbol status using the ticket's plain symbol rather than the suffixed
			// one.
			Wave parent = (Wave) t.getParent();
			
			Basket b = (Basket) parent.getParent();
			bss = b.getSymbol(t.getSymbol()) ;
			
			if (bss != null) {
			    s = bss.getUDF("UDF1") ;
			}
		}
		
		return s;
	}
}
