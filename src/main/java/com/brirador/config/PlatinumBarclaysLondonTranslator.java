/*
 * Translates new, replace and cancel messages on the object returned by each message's copy(). It
 * clears the symbol suffix and, when SecurityMaster resolves the symbol to a non-empty ticker,
 * puts that ticker into both Symbol and SecurityID. All three set IDSource "5" and a fixed
 * Account. New and replace messages also set Currency "GBp" for GBP securities, clear Rule80A, and
 * set TimeInForce to "3" when OrdType is "1". The incoming message is only read, for logging and
 * for the security lookup.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Description: 
 * - Put into the Symbol field the ticker to which the symbol has been resolved to in the SMF
 * 
 *
 */

public class PlatinumBarclaysLondonTranslator extends AbstractTranslator {

    private final String className = this.getClass().getName();
    private SecurityMaster sm = SecurityMaster.getInstance();


    private static final String DB_EXCH_COL_NAME = "EXCHANGE";
    
    public PlatinumBarclaysLondonTranslator() {
        
        com.brirador.utils.Log.notice(className , "PlatinumBarclaysSymSfx()",
                 getVersion() + " 02/05/2007");
        
    }
	public TicketMessage setOrderSpecificData(ZOrder order) {

	    // All changes below go to ord, the object returned by copy(), and ord is what gets
	    // returned.
	    ZOrder ord = (ZOrder)order.copy();
		String fullSymbol = ord.Symbol;
	    Log.notice(className,"setOrderSpecificData()","The symbol is " + ord.Symbol + " and suffix is " + ord.SymbolSfx);
	    // Clearing SymbolSfx means the returned message carries no suffix; an empty suffix is left
	    // as it is.
	    if(ord.SymbolSfx.length() > 0) {
	        fullSymbol = ord.Symbol + "." + ord.SymbolSfx;
		    ord.SymbolSfx = "";    
	    } 	        
	    ord.IDSource = "5";
	    // The lookup goes through the incoming order rather than ord, whose SymbolSfx has just
	    // been cleared.
	    Security sec = sm.getSecurity(order.getSymbolWithSuffix());
	    if(sec != null) {
	        String currency = sec.getCurrency();

            if (currency != null && currency.equals("GBP")){
                ord.Currency="GBp";
            }
	        /*set the securityID column as well as the symbol column
	         to the ticker */
	        String ticker = sec.getTickerSymbol();
	        // An empty ticker leaves Symbol and SecurityID as they were, so Symbol keeps its
	        // original root.
	        if(ticker.length() > 0) {
	            ord.Symbol = ticker;
	            ord.SecurityID = ticker;    
	        }
	    }
        ord.Account = "PLATG1_CFD";
        ord.Rule80A = "";
        // This is the only step that differs from the otherwise matching methods of
        // PlatinumBarclaysSymSfx.
        if(ord.OrdType.equals("1")) {
            ord.TimeInForce = "3";
        }
	    return ord;
	}

	/**
	 * Same steps as setOrderSpecificData, applied to an OrderReplace.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
	    OrderReplace ord = (OrderReplace)order.copy();
		String fullSymbol = ord.Symbol;
	    Log.notice(className,"setOrderSpecificData()","The symbol is " + ord.Symbol + " and suffix is " + ord.SymbolSfx);
	    if(ord.SymbolSfx.length() > 0) {
	        fullSymbol = ord.Symbol + "." + ord.SymbolSfx;
		    ord.SymbolSfx = "";    
	    } 	        
	    ord.IDSource = "5";
	    Security sec = sm.getSecurity(order.getSymbolWithSuffix());
	    if(sec != null) {
	        String currency = sec.getCurrency();

            if (currency != null && currency.equals("GBP")){
                ord.Currency="GBp";
            }
	        /*set the securityID column as well as the symbol column
	         to the ticker */
	        String ticker = sec.getTickerSymbol();
	        if(ticker.length() > 0) {
	            ord.Symbol = ticker;
	            ord.SecurityID = ticker;    
	        }
	    }
        ord.Account = "PLATG1_CFD";
        ord.Rule80A = "";
        if(ord.OrdType.equals("1")) {
            ord.TimeInForce = "3";
        }
	    return ord;
	}

	/**
	 * Same symbol and ticker handling, but Currency, Rule80A and TimeInForce are left unchanged.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
	    OrderCancel ord = (OrderCancel)order.copy();
		String fullSymbol = ord.Symbol;
	    Log.notice(className,"setOrderSpecificData()","The symbol is " + ord.Symbol + " and suffix is " + ord.SymbolSfx);
	    if(ord.SymbolSfx.length() > 0) {
	        fullSymbol = ord.Symbol + "." + ord.SymbolSfx;
		    ord.SymbolSfx = "";    
	    } 	        
	    ord.IDSource = "5";
	    // As in the other methods, the lookup goes through the incoming order, not the
	    // suffix-cleared ord.
	    Security sec = sm.getSecurity(order.getSymbolWithSuffix());
	    if(sec != null) {
	        /*set the securityID column as well as the symbol column
	         to the ticker */
	        String ticker = sec.getTickerSymbol();
	        if(ticker.length() > 0) {
	            ord.Symbol = ticker;
	            ord.SecurityID = ticker;    
	        }
	    }
        ord.Account = "PLATG1_CFD";
        return ord;
	}

	public String getVersion() {
        return("4.0.1");
    }
}
