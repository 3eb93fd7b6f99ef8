/*
 * Builds on MSDWFuturesTranslatorV1: each outbound method runs the superclass step first, then
 * forces Account to ACCOUNT. It then maps the symbol through the security master's custom column
 * BROKER5 and derives MaturityMonthYear from the last two characters of the resulting symbol. For
 * inbound executions and cancel rejects, it maps the incoming ticket key to the outbound order's
 * TicketID through TicketIDMapper. It then fetches that ticket from the shared ticket store and
 * copies fields back from its order. The mapping result is kept in an instance field that every
 * outbound call overwrites.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.HashMap;

/**
 * Translator for MSDW Futures ticker mapping
 *
 */
public class MSDW_CampbellFuturesTranslatorV1 extends MSDWFuturesTranslatorV1 {

    /**
     * Holds only the latest call's mapping; each outbound method resets it to null before the
     * lookup.
     */
    private String mappedSym = null;
    private SecurityMaster sm = null;
    private static final String ACCOUNT = "052G12999";
    private static final String DB_COL_NAME = "BROKER5";
    private static final String className = "MSDW_CampbellFuturesTranslatorV1";
    private HashMap futuresMonthMap;
    
    public MSDW_CampbellFuturesTranslatorV1() {
	Log.notice(runtimeClassName, "version", getVersion());
	this.sm = SecurityMaster.getInstance();
    }

    /**
    * @return The version of this translator
    */
    public String getVersion(){
        
        return "1.1_03-25-2009";
    }
        
    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception 
    {
        // Runs the superclass first so that ACCOUNT and the mapped symbol override whatever it
        // set.
        ord = (ZOrder)(super.setOrderSpecificData(ord));	//MSDW processing as super
        ord.Account = ACCOUNT;
        
	mappedSym = null;
	// Looks up the symbol with suffix as the superclass left it. If no security is found, Symbol,
	// SymbolSfx and MaturityMonthYear all stay as the superclass set them.
	Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
	if( sec != null ) {
	    mappedSym = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),DB_COL_NAME);
	    // Copies and rewrites only when the mapping differs from the current symbol with suffix. A
	    // null or equal mapping keeps the current symbol, which is still parsed below.
	    if( mappedSym != null && !(mappedSym.equals(ord.getSymbolWithSuffix()))) { 
		ord = (ZOrder)ord.copy();
		ord.Symbol = mappedSym;  //Mapped Value to load security with YearCode/MaturityMonthYear
		ord.SymbolSfx = ""; 	//Suppress Symbol SFX if symbol is mapped
	    }
        	try {
        	    // The last character is the year digit and the one before it is the month code.
        	    // Example: a symbol ending "Z9" gives yearCode 9 and monthCode "Z". A non-digit
        	    // final character is caught and logged, leaving MaturityMonthYear as it was. A
        	    // one-character symbol fails on the month substring with an exception this catch
        	    // does not handle.
        	    int yearCode = Integer.parseInt( ord.Symbol.substring(ord.Symbol.length() -1));// One digit YearCode   
        	    String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length()-1);	    
        	    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode, monthCode );	    
        	} catch( NumberFormatException e ) {
        	    Log.error( className, "setOrderSpecificData", "yearCode not in required format " + e );
        	}
	}	
        return ord;
    }
 
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        // Same flow as setOrderSpecificData, applied to the replace message.
        ord = (OrderReplace)(super.setOrderReplaceSpecificData(ord));	//MSDW processing as super
        ord.Account = ACCOUNT;
        
	mappedSym = null;
	Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
	if( sec != null ) {
	    mappedSym = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),DB_COL_NAME);
	    if( mappedSym != null && !(mappedSym.equals(ord.getSymbolWithSuffix()))) { 
		ord = (OrderReplace)ord.copy();
		ord.Symbol = mappedSym;  //Mapped Value to load security with YearCode/MaturityMonthYear
		ord.SymbolSfx = ""; 	//Suppress Symbol SFX if symbol is mapped
	    }
        	try {		//Set MaturityMonthYear from the symbol
        	    int yearCode = Integer.parseInt( ord.Symbol.substring(ord.Symbol.length() -1));   
        	    String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length()-1);
        	    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode, monthCode );
        	} catch( NumberFormatException e ) {
        	    Log.error( className, "setOrderReplaceSpecificData", "yearCode not in required format " + e );
        	}
	}	
        return ord;
    }
        
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    
        // Cancels get the same ACCOUNT, symbol mapping and MaturityMonthYear derivation as orders
        // and replaces.
        ord = (OrderCancel)(super.setOrderCancelSpecificData(ord));	//MSDW processing as super
        ord.Account = ACCOUNT;
        
	mappedSym = null;
	Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
	if( sec != null ) {
	    mappedSym = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),DB_COL_NAME);
	    mappedSym = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),DB_COL_NAME);
	    if( mappedSym != null && !(mappedSym.equals(ord.getSymbolWithSuffix()))) { 
		ord = (OrderCancel)ord.copy();
		ord.Symbol = mappedSym;  //Mapped Value to load security with YearCode/MaturityMonthYear
		ord.SymbolSfx = ""; 	//Suppress Symbol SFX if symbol is mapped
	    }
        	try {
        	    int yearCode = Integer.parseInt( ord.Symbol.substring(ord.Symbol.length() -1));   
        	    String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length()-1);
        	    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode, monthCode );
        	} catch( NumberFormatException e ) {
        	    Log.error( className, "setOrderCancelSpecificData", "yearCode not in required format " + e );
        	}
	}	
        return ord;
    }
    
    /**
     * Replaces TicketID with the outbound order's ticket ID, then copies TargetSubID, Symbol and
     * SymbolSfx from the order stored on that ticket.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
	
        // tag57 is taken from the original order's SenderSubID
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Log.notice("MSDW_CampbellFuturesTranslatorV1", "setExecutionSpecificData()", "Symbol=" + exec.Symbol + ",TicketID=" + exec.TicketID + ",ClOrdId=" + exec.ClOrdID);
        // If no ticket is stored under the mapped ID, the execution is returned with only TicketID
        // changed.
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t ==null) {
            Log.error("MSDW_CampbellFuturesTranslatorV1", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder origOrd = t.getOrder();
        
        // When the ticket has no order, the execution keeps its own symbol and TargetSubID, and
        // the case is only logged.
        if (origOrd != null) {
            exec.TargetSubID = origOrd.SenderSubID;
	    exec.Symbol = origOrd.Symbol;
	    exec.SymbolSfx = origOrd.SymbolSfx;
        }
        else {
            Log.notice("MSDW_CampbellFuturesTranslatorV1", "setExecutionSpecificData()", "Could not find original order for " + exec.Symbol + " with TicketId "+exec.TicketID); 
        }
       
        return exec;
    }
    
    /**
     * Uses the same ticket mapping as executions but restores only TargetSubID and Symbol, not
     * SymbolSfx. A ticket with no order is returned without any log.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t ==null) {
            Log.error("MSDW_CampbellFuturesTranslatorV1", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        ZOrder origOrd = t.getOrder();
	
        if (origOrd != null) {
            cancelReject.TargetSubID = origOrd.SenderSubID;
	    cancelReject.setSymbol(origOrd.Symbol);
        }
        return cancelReject;
    }
}
