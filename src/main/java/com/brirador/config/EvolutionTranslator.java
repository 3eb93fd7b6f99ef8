/*
 * Fills in the Currency field of outbound new orders and cancel/replaces. The UDF1 value of the
 * basket symbol that owns the order's ticket is tried first, using the connection's ticket store.
 * Only when that is null or empty does the code fall back to the security master's currency for
 * the suffixed symbol. If both are empty, any Currency already on the message is left as it was.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class EvolutionTranslator extends AbstractTranslator {

	/**
	 * variable declaration
	**/
	protected SecurityMaster sM;

	/**
	 * Constructor
	**/
	public EvolutionTranslator() {
		super();

		try {
			// A failure here is logged, not rethrown, so construction still completes and sM stays
			// null.
			this.sM = SecurityMaster.getInstance();

		} catch (Exception e) {
			Log.error("", "", e);
		}
	}


	/**
	 * @see AbstractTranslator
	**/
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	//--- Populate Currency Tag of the original new order
        String tmp = getUDF1FromTicketID(ord.TicketID);
        // UDF1 wins over the security master: a basket UDF1 of "EUR" is used even if the master
        // lists "USD" for the symbol.
        if (tmp != null && tmp.length() > 0)
        	ord.Currency = tmp;
        else {
	        tmp = getCurrencyFromSMF(ord.getSymbolWithSuffix());
	        if (tmp != null && tmp.length()>0)
	        	ord.Currency = tmp;
        }
        
		return(ord);
	}


	/**
	 * @see AbstractTranslator
	**/
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	//--- Populate Currency Tag of the original new order
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        	ord.Currency = tmp;
        else {
	        tmp = getCurrencyFromSMF(ord.getSymbolWithSuffix());
	        if (tmp != null && tmp.length()>0)
	        	ord.Currency = tmp;
        }
        
		return(ord);
	}

	// UDF1 of the basket symbol the ticket belongs to
	private String getUDF1FromTicketID(String id) {
	    String s = "";
	    // A null or empty ticket ID, a ticket that is not in the store, or a basket with no entry
	    // for the symbol all leave the initial empty string as the result.
	    if (id != null && id.length() > 0) {
	        Ticket t = ZConnection.getTicketStore().get(id);
	    	BasketSymbolStatus bss = null;
	    	
	        if (t != null) {
	        	// The ticket's parent is taken to be a Wave, and the Wave's parent the Basket that
	        	// holds per-symbol status and UDFs.
	        	Basket b = (Basket) ((Wave) t.getParent()).getParent();
	         	bss = b.getSymbol(t.getSymbol());
	        	if (bss != null)
	            	s = bss.getUDF("UDF1");
	        }
	    }
		return(s);
	}


	// currency from the security master, empty if unknown
	private String getCurrencyFromSMF(String symbol) {
		String returnString = "";
		Security security = sM.getSecurity(symbol);
		if (security != null) {
			returnString = security.getCurrency();
		}
		// A security found with a null currency is turned into "" so that callers only see empty,
		// never null, from this method.
		if(returnString == null) returnString = "";
		return returnString;
	}
}
