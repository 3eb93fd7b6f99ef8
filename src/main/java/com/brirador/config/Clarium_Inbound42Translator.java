package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.securitymaster.SecurityChangeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Inbound orders carry Bloomberg tickers. These are replaced with the Security Master symbol, and
 * the original ticker is kept in a user-defined field so it can be put back on executions.
 */
public class Clarium_Inbound42Translator extends AbstractTranslator implements SecurityChangeListener {
	//this map keeps a mapping of Bloomberg Tickers to Security Objects.
	private Map tickerToSecurity = Collections.synchronizedMap(new HashMap());
	private SecurityMaster sM = SecurityMaster.getInstance();	
	/**
	 * This key ties setOrderSpecificData to setExecutionSpecificData. Changing it loses the ticker
	 * of orders already in flight.
	 */
	private final int SYMBOL_BACKUP_TAG = -1230;
	
	public Clarium_Inbound42Translator () {
	    Log.notice(runtimeClassName, "version", getVersion());
	    //initialize the BloombergTicker map
	    initializeTickerMap();
	    //securities added or updated later reach the map through securityChanged
	    sM.addSecurityChangeListener(this);
	}

    public String getVersion() {
        return "1.1_03-11-2009";
    }	
	
	/**
	 * This method changes the new order Symbol into the Security Master
	 * symbol mapped from the Bloomberg Ticker.
	 * A backup of the original symbol is kept in a user defined field
	 */	
	public TicketMessage setOrderSpecificData (ZOrder order) throws Exception {		
		// The ticker must be in tickerToSecurity. Otherwise the order is refused before the
		// backup is written.
		Security secs = (Security) tickerToSecurity.get(order.getSymbolWithSuffix());		
		if (secs == null) {
			throw new Exception("No security mapped for ticker " + order.getSymbolWithSuffix());
		}
		// The backup must be written before the symbol is overwritten, or the original ticker is
		// lost.
		order.setUserDefinedField(SYMBOL_BACKUP_TAG, order.getSymbolWithSuffix());
		order.setSymbolWithSuffix(secs.getSymbol());		
		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ordReplace) throws Exception {
        // Replaces and cancels take the symbol from the original inbound order, which already
        // holds the translated symbol.
        Ticket ticket = Inbox.getInstance().getInboundTicket(ordReplace.TicketID);
        ZOrder originalOrder = (ZOrder) ticket.getOrder();
        ordReplace.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
		return ordReplace;
	}
	
	public TicketMessage setOrderCancelSpecificData (OrderCancel ordCancel) throws Exception {
        Ticket ticket = Inbox.getInstance().getInboundTicket(ordCancel.TicketID);
        ZOrder originalOrder = (ZOrder) ticket.getOrder();
        ordCancel.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());		
		return ordCancel;
	}	
	
	public CancelReject setCancelRejectSpecificData (CancelReject cancelReject) throws Exception {
		return cancelReject;
	}	
	
	/**
	 * This method changes the outbound Symbol in Execution message to Symbol backup 
	 * The original Bloomberg Ticker. This ticker is only used by inbound users
	 */
	public TicketMessage setExecutionSpecificData (Execution exec) throws Exception {
        Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
        ZOrder originalOrder = (ZOrder) ticket.getOrder();
        String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
		// Only the copy gets the ticker; the execution passed in keeps the Security Master symbol.
		exec = (Execution) exec.copy();
		exec.setSymbolWithSuffix(originalSymbol);
		return exec;		
	}	
	
	/**
	 * Intialize the mappings bettwen Bloomberg Ticker and Security Objects
	 * 
	 */
	private void initializeTickerMap() {
		try {
			// The whole table is loaded once. On failure the error is only logged and the map
			// keeps whatever was loaded. For duplicate tickers, the last row wins.
			Security[] securities = com.brirador.utils.SecurityMaster.getInstance().getData("select * from smftable");
			for (int i = 0; i < securities.length; i++) {
				Security security = securities[i];
				tickerToSecurity.put(security.getTickerSymbol(), security);				
			}
		} catch (Exception e) {
			Log.error(getClass().getName(), "constructor()", "Error occured in intializing Ticker map " + e);
		}
	}   	
	
    /**
     * This method is called every time a new security is added or existing security updated
     * by the Security Master.
     */
    public void securityChanged(String[] symbols, boolean reRegisterForQuotes) {
        String symbolList = "";
        for (int i = 0; i < symbols.length; i++) {        
            Security security = SecurityMaster.getInstance().getSecurity(symbols[i]);
            // Entries are only added or replaced, never removed. A security whose ticker changed
            // is still found under its old ticker too.
            tickerToSecurity.put(security.getTickerSymbol(), security);               
            symbolList +=symbols[i];
        }
        Log.notice(getClass().getName(), "securityChanged()", "Updated symbols " + symbolList);
    }	 
}
