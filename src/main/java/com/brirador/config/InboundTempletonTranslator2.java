/*
 * Rewrites inbound order, replace, cancel, cancel-reject, execution and IOI messages before they
 * are passed on. For orders, a slash-form symbol is split into a base and a one-character suffix,
 * and the raw form is kept under SYMBOL_BACKUP. Non-USD symbols are then checked against a cache,
 * then the security master, then RIC and CUSIP queries on an exchange code mapped from
 * ExDestination through a CSV file; the outcome is stored as a Y/N user-defined field. USD symbols
 * are normalised and GBP prices are scaled to pence. Cancel rejects and executions find the
 * original order through the inbox ticket to restore the symbol it arrived with and to undo the
 * pence scaling, so the order must have been stored in the inbox first.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InboundTempletonTranslator2 extends AbstractTranslator {
    protected SecurityMaster sm;
    protected Inbox inbox;
    private final String className = this.getClass().getName();
    /**
     * Maps a message class to the Field[] reset by translate; init fills it only for
     * Execution.class.
     */
    private Map fieldMap;  // message class -> fields to reset
    /**
     * Maps an ExDestination value to the EXCHANGE value used in security master queries; it is
     * empty if the file could not be read.
     */
    private Map exchangeMap;
    /**
     * Holds "symbol|currency" keys already confirmed by the security master, so repeat symbols
     * skip the lookup; entries are only added, never removed, and all three order paths share
     * them.
     */
    private Set validSymbolSet;
    private static final String CHAR_TO_CLEAN = "/";

    
    /**
     * Names of public fields looked up by reflection in initFields; a name the message class lacks
     * is skipped, and each one found is reset on every execution.
     */
    private final String [] BAD_FIELDS = new String[] { 
	"Commission",
	"SettlCurrAmt", 
	"SettlCurrFxRate",
	"LastSpotRate",
	"StrikePrice",
    "PegDifference" };
    
    /**
     * init must run here, because every translate method relies on sm, inbox and the two maps it
     * sets.
     */
    public InboundTempletonTranslator2() {
        Log.notice(runtimeClassName, "version", getVersion());
        init();
    }
    	
	/**
	 * Strips a leading slash from the symbol.
	 * @param symMsg message whose symbol is cleaned
	 */
    protected void cleanSymbol(SymbolMessage symMsg) {    	
        // indexOf == 0 matches only a leading slash, and only one character is removed: "/ABC"
        // becomes "ABC" and "//ABC" becomes "/ABC". A null symbol throws.
        if (symMsg.getSymbol().indexOf( CHAR_TO_CLEAN ) == 0){
            Log.debug(className, "cleanSymbol", "/ found for sym " + symMsg.getSymbol());
            symMsg.setSymbol( symMsg.getSymbol().substring(1) );
        }
    }
    
    /**
     * UDF_TAG keeps the symbol as received (after the slash split), which replies later send back;
     * UDF_CCY_TAG keeps the original GBP currency so executions know to divide by 100;
     * UDF_TAG_ALGO carries the Y/N validation result.
     */
    private static final int UDF_TAG = 5001;
    private static final int UDF_CCY_TAG = 5002;
    private static final int UDF_TAG_ALGO = 9999;
   /** Carries the reason a symbol lookup failed.
    */
   public static final int UDF_TAG_ERROR_MESSAGE = 9998;

    /**
     * Currencies are compared with case-sensitive equals, so GBp below is a different value from
     * GBP.
     */
    private static final String USD = "USD";
    private static final String GBP = "GBP";
    private static final String CAD = "CAD";
    

    public String getVersion() {
        return "1.11_03-24-2009";
    }
    

    protected static String GBp = "GBp";

	/**
	 * Root directory for the exchange file; init assigns it before loadSingleKeyFile builds the
	 * path from it.
	 */
	private String dir;

	/**
	 * Read once in init; its first line is treated as a header.
	 */
	private final String exchangeFile = "TempleExchangeFile.csv";
	/**
	 * Negative key under which the raw slash-form symbol is stored, so that replies can return it
	 * unchanged.
	 */
	private static final int SYMBOL_BACKUP = -100;

    /**
     * Order matters: dir must be set before the exchange file is loaded, and fieldMap must exist
     * before initFields puts into it.
     */
    private void init() {
		sm = SecurityMaster.getInstance();
		inbox = Inbox.getInstance();
		dir = PropertyFile.getInstance().getRootDir();
		fieldMap = new HashMap();
		exchangeMap = loadSingleKeyFile(exchangeFile);
		validSymbolSet = new HashSet();
		initFields(Execution.class);
	}
    
    /**
     * Translate CSS data to something ARG can understand
     * @param ord outgoing message from CSS
     * @return updated message
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // A combined symbol such as "ABC/D" becomes Symbol "ABC" with SymbolSfx "D". Only the
        // first character after the slash is kept, so "ABC/XY" gives suffix "X". A null Symbol
        // throws here.
        if (containsSlash(ord.Symbol)) {
        	ord.setUserDefinedField(SYMBOL_BACKUP, ord.Symbol);
        	String symbolWithSfx = ord.getSymbolWithSuffix();
        	ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
        	ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
        }
        
        boolean validSymFlag = false;
        // Records the symbol before cleanSymbol and any lookup rewrite; executions and cancel
        // rejects later set this value back as the symbol.
        ord.setUserDefinedField(UDF_TAG, ord.getSymbolWithSuffix());
        cleanSymbol(ord);
        String methodName = "setOrderSpecificData";
        // Every currency other than USD enters this branch, not just GBP and CAD. A null Currency
        // throws.
        if( !ord.Currency.equals(USD))  //GBP and CAD
        {
        	
            // A CAD order is rejected at once only when the security master does not know the
            // symbol and SecurityID or ExDestination is empty. It is returned flagged N with a
            // reason, skipping the lookups and the GBP step.
            if(ord.Currency.equals(CAD) && 	!sm.isValidSymbol(ord.getSymbolWithSuffix()) &&
        	       (ord.SecurityID.length() == 0 || ord.ExDestination.length() == 0))
    		{
            	Log.error(className, methodName, ord.getSymbolWithSuffix() + " Not in SecMaster, SecurityID or ExDestination missing");       	
        		ord.setUserDefinedField(UDF_TAG_ERROR_MESSAGE,"Not in SecMaster, SecurityID or ExDestination missing");
        		ord.setUserDefinedField(UDF_TAG_ALGO,"N");
        		return ord;
    		}

            
            // check to see if this is a valid symbol
            if (validSymbolSet.contains(ord.getSymbolWithSuffix() + "|" + ord.Currency))  
            {
                validSymFlag = true; 
            }
            else if (sm.isValidSymbol(ord.getSymbolWithSuffix())) 
            {
                // A security master hit counts only if its currency matches the order's. For
                // example, a symbol listed in GBP on a CAD order stays invalid and falls through
                // to the ID queries.
                Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
                if (sec.getCurrency().equals(ord.Currency))
                {
                    validSymbolSet.add(ord.getSymbolWithSuffix() + "|" + ord.Currency);
                    validSymFlag = true; 
                }
            }
            String mappedExchVal = "";
            if(!validSymFlag)
            {
              // For new orders, an unmapped ExDestination ends processing with flag N and a
              // reason, and no query is run.
              if(!exchangeMap.containsKey(ord.ExDestination))
              {
                  Log.error(className, methodName, ord.getSymbolWithSuffix() + " ExDestination not found in map file " + exchangeFile);
        	     ord.setUserDefinedField(UDF_TAG_ERROR_MESSAGE,"ExDestination not found in map file");
        		 ord.setUserDefinedField(UDF_TAG_ALGO,"N");
        		 return ord;
              }
            	
            	mappedExchVal = (String) exchangeMap.get(ord.ExDestination);
            	// First SecurityID is tried as a RIC. A null or empty result leaves the flag false
            	// so the CUSIP query runs next. More than one match rejects the order. Exactly one
            	// match replaces the symbol with the security master's and clears the suffix.
            	Security[] secs = getSecArray(ord.SecurityID, mappedExchVal, "RIC");
                if (secs == null || secs.length == 0){
                }
            	else if (secs.length > 1) {
            		Log.error(className, methodName, ord.getSymbolWithSuffix() 
                            + " Multiple smf results on ric query");
                    ord.setUserDefinedField(UDF_TAG_ERROR_MESSAGE,"Multiple smf results on ric query");
                    ord.setUserDefinedField(UDF_TAG_ALGO,"N");
                    return ord;
            	}
            	else
            	{
            		// only 1 sec object
            		Security sec = secs[0];
            		// change symbol
            		ord.Symbol = sec.getSymbol();
            		ord.SymbolSfx = "";
            		validSymFlag = true;
            	}
                if(!validSymFlag)
                {
                    // Second attempt treats SecurityID as a CUSIP, with the same zero, one and
                    // many handling as the RIC query.
                    secs = getSecArray(ord.SecurityID, mappedExchVal, "CUSIP");
                    if (secs == null || secs.length == 0){
                    }
                	else if (secs.length > 1) {
                		Log.error(className, methodName, ord.getSymbolWithSuffix() 
                                + " Multiple smf results on cusip query");
                        ord.setUserDefinedField(UDF_TAG_ERROR_MESSAGE,"Multiple smf results on cusip query");
                        ord.setUserDefinedField(UDF_TAG_ALGO,"N");
                        return ord;
                	}
                	else
                	{
                		// only 1 sec object
                		Security sec = secs[0];
                		// change symbol
                		ord.Symbol = sec.getSymbol();
                		ord.SymbolSfx = "";
                		validSymFlag = true;
                	}
                }// end secId	
            }
            
            // The flag is set whether or not the symbol was rewritten; UDF_TAG still holds the
            // symbol as it arrived.
            if (!validSymFlag){
        		ord.setUserDefinedField(UDF_TAG_ALGO,"N");
            }
        	else
        	{
        		ord.setUserDefinedField(UDF_TAG_ALGO,"Y");
        	}
        }
        
        // Only reached with unchanged USD currency, because the non-USD branch never changes
        // Currency. See translateUSDSymbol for the normalisation.
        if(ord.Currency.equals(USD)) 
        {
            ord.Symbol = translateUSDSymbol(ord.getSymbolWithSuffix());
            ord.SymbolSfx = "";
        }
        
        // UK pence conversions
        if(ord.Currency.equals(GBP)) 
        {
            // The original GBP is saved, the currency is relabelled GBp and both prices are
            // multiplied by 100, so 12.34 becomes 1234.0. setExecutionSpecificData reverses this
            // using UDF_CCY_TAG.
            ord.setUserDefinedField(UDF_CCY_TAG, ord.Currency);
            ord.Currency = GBp;
            // convert stop price to pence
            ord.StopPx *= 100D;
            // convert price to pence
            ord.Price *= 100D;
        }
        return ord;
    }


    /**
     * Translates an order replace to formats understood by ARG.
     * @param ord order replace from CSS
     * @return replace to be sent to ARG
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Same steps as setOrderSpecificData, except that no condition returns early: a missing ID
        // on CAD, an unmapped exchange and multiple matches only log a warning, and the Y/N flag
        // is still set at the end.
        if (containsSlash(ord.Symbol)) {
        	ord.setUserDefinedField(SYMBOL_BACKUP, ord.Symbol);
        	String symbolWithSfx = ord.getSymbolWithSuffix();
        	ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
        	ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
        }
        
        boolean validSymFlag = false;
        ord.setUserDefinedField(UDF_TAG, ord.getSymbolWithSuffix());
        cleanSymbol(ord);
        if(!ord.Currency.equals(USD))  //GBP and CAD
        {
        	
            if(ord.Currency.equals(CAD) && 	!sm.isValidSymbol(ord.getSymbolWithSuffix()) &&
        	       (ord.SecurityID.length() == 0 || ord.ExDestination.length() == 0))
    		{
            	// Only logged; processing goes on into the lookups.
            	Log.warning(className, "setOrderReplaceSpecificData", ord.getUserDefinedField(UDF_TAG) 
                		+ "Not in SecMaster, SecurityID or ExDestination missing");       	

    		}

            
            // check to see if this is a valid symbol
            if(validSymbolSet.contains(ord.getSymbolWithSuffix() + "|" + ord.Currency))  
            {
                validSymFlag = true; 
            }
            else if (sm.isValidSymbol(ord.getSymbolWithSuffix())) 
            {
                Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
                if(sec.getCurrency().equals(ord.Currency))
                {
                    validSymbolSet.add(ord.getSymbolWithSuffix() + "|" + ord.Currency);
                    validSymFlag = true; 
                }
            }
            
            String mappedExchVal = "";
            if(!validSymFlag)
            {
            	// When ExDestination has no mapping, mappedExchVal stays "" and both queries still
            	// run with EXCHANGE = ''.
            	if(exchangeMap.containsKey(ord.ExDestination))
            	{
                	mappedExchVal = (String) exchangeMap.get(ord.ExDestination);
            	}
            	else
            	{
                    Log.warning(className, ord.getUserDefinedField(UDF_TAG) + "Exdest " + ord.ExDestination + " not found in map file", "");
            	}
            	Security[] secs = getSecArray(ord.SecurityID, mappedExchVal, "RIC");
                if (secs == null || secs.length == 0){
                }
            	else if (secs.length > 1) {
            		Log.warning(className, "setOrderReplaceSpecificData", ord.getUserDefinedField(UDF_TAG) 
                            + "Multiple smf results on ric query");
            	}
            	else
            	{
            		// only 1 sec object
            		Security sec = secs[0];
            		// change symbol
            		ord.Symbol = sec.getSymbol();
            		ord.SymbolSfx = "";
            		validSymFlag = true;
            	}
            	
                if(!validSymFlag)
                {
                    secs = getSecArray(ord.SecurityID, mappedExchVal, "CUSIP");
                    if (secs == null || secs.length == 0){
                    }
                	else if (secs.length > 1) {
                		Log.warning(className, "setOrderReplaceSpecificData", ord.getUserDefinedField(UDF_TAG)
                                + "Multiple smf results on cusip query");
                	}
                	else
                	{
                		// only 1 sec object
                		Security sec = secs[0];
                		// change symbol
                		ord.Symbol = sec.getSymbol();
                		ord.SymbolSfx = "";
                		validSymFlag = true;
                	}
                }// end of CUSIP
            	
            }

            if(!validSymFlag)
            {
            	Log.warning(className, "setOrderReplaceSpecificData", ord.getUserDefinedField(UDF_TAG) + " flagged as invalid");
        		ord.setUserDefinedField(UDF_TAG_ALGO,"N");
            }
        	else
        	{
        		ord.setUserDefinedField(UDF_TAG_ALGO,"Y");
        	}
        }	
        // The USD and GBP handling matches new orders, so a replaced GBP price is also sent in
        // pence.
        if(ord.Currency.equals(USD)) 
        {   	
	        ord.Symbol = translateUSDSymbol(ord.getSymbolWithSuffix());
	        ord.SymbolSfx = "";
        }
        
        // UK pence conversions
	    if(ord.Currency.equals(GBP)) 
	    {
	        ord.setUserDefinedField(UDF_CCY_TAG, ord.Currency);
	        ord.Currency = GBp;
	        // convert stop price to pence
	        ord.StopPx *= 100D;
	        // convert price to pence
	        ord.Price *= 100D;
	    }
        return ord;
    }

    /**
     * Translate a CSS cancel to something ARG understands.
     * @param ord cancel from CSS
     * @return set of specific data to send out to CSS
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	  
    	// The symbol handling matches the other order paths. After that, the cancel needs its
    	// original order from the inbox; without a ticket or an order it is returned with no Y/N
    	// flag.
    	if (containsSlash(ord.Symbol)) {
      	  ord.setUserDefinedField(SYMBOL_BACKUP, ord.Symbol);
      	  String symbolWithSfx = ord.getSymbolWithSuffix();
      	  ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
      	  ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
      }     
        boolean validSymFlag = false;
        ord.setUserDefinedField(UDF_TAG, ord.getSymbolWithSuffix());
        cleanSymbol(ord);
        Ticket t = inbox.getInboundTicket(ord.TicketID);
        if (t == null) return ord;
        ZOrder orig = t.getOrder();
        if (orig == null) return ord;
        // Currency and ExDestination come from the original order, but SecurityID for the queries
        // comes from the cancel itself.
        if(!orig.Currency.equals(USD))  //GBP and CAD
        {
        	
            // This check uses getSymbol() without the suffix, while the lookups below use the
            // symbol with suffix; a failure only logs a warning.
            if(orig.Currency.equals(CAD) && 	!sm.isValidSymbol(ord.getSymbol()) &&
        	       (orig.SecurityID.length() == 0 || orig.ExDestination.length() == 0))
    		{
            	Log.warning(className, "setOrderReplaceSpecificData", ord.getUserDefinedField(UDF_TAG) 
                		+ "Not in SecMaster, SecurityID or ExDestination missing");       	

    		}

            if(validSymbolSet.contains(ord.getSymbolWithSuffix() + "|" + orig.Currency))  
            {
                validSymFlag = true; 
            }
            else if (sm.isValidSymbol(ord.getSymbolWithSuffix())) 
            {
                Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
                if(sec.getCurrency().equals(orig.Currency))
                {
                    validSymbolSet.add(ord.getSymbolWithSuffix() + "|" + orig.Currency);
                    validSymFlag = true; 
                }
            }
            
            String mappedExchVal = "";
            if(!validSymFlag)
            {
            	if(exchangeMap.containsKey(orig.ExDestination))
            	{
                	mappedExchVal = (String) exchangeMap.get(orig.ExDestination);
            	}
            	else
            	{
                    Log.warning(className, "Exdest " + orig.ExDestination + " not found in map file", "");
            	}
            	Security[] secs = getSecArray(ord.SecurityID, mappedExchVal, "RIC");
                if (secs == null || secs.length == 0){
                }
            	else if (secs.length > 1) {
            		Log.warning(className, "setOrderReplaceSpecificData", ord.getUserDefinedField(UDF_TAG) 
                            + "Multiple smf results on ric query");
            	}
            	else
            	{
            		// only 1 sec object
            		Security sec = secs[0];
            		// change symbol
            		ord.Symbol = sec.getSymbol();
            		ord.SymbolSfx = "";
            		validSymFlag = true;
            	}
            	
                if(!validSymFlag)
                {
                    secs = getSecArray(ord.SecurityID, mappedExchVal, "CUSIP");
                    if (secs == null || secs.length == 0){
                    }
                	else if (secs.length > 1) {
                		Log.warning(className, "setOrderCancelSpecificData", ord.getUserDefinedField(UDF_TAG) 
                                + "Multiple smf results on cusip query");
                	}
                	else
                	{
                		// only 1 sec object
                		Security sec = secs[0];
                		// change symbol
                		ord.Symbol = sec.getSymbol();
                		ord.SymbolSfx = "";
                		validSymFlag = true;
                	}
                }// end of CUSIP
            	
            }

            if(!validSymFlag)
            {
            	Log.warning(className, "setOrderCancelSpecificData", ord.getUserDefinedField(UDF_TAG) + " flagged as invalid");
        		ord.setUserDefinedField(UDF_TAG_ALGO,"N");
            }
        	else
        	{
        		ord.setUserDefinedField(UDF_TAG_ALGO,"Y");
        	}
        }	
        
        
        
        // Cancels carry no prices, so there is no GBP scaling here; USD normalisation depends on
        // the original order's currency.
        if(orig.Currency.equals(USD)) 
        {   	
	        ord.Symbol = translateUSDSymbol(ord.getSymbolWithSuffix());
	        ord.SymbolSfx = "";
        }
                
        return ord;
    }

    /**
     * Translate a CSS cancel reject message to something ARG understands.
     * @param cancelReject cancel reject from ARG
     * @return set of specific data to send to CSS
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
    	// OrdStatus defaults to "0" and becomes "2" only when the inbound ticket's status is "2".
    	cancelReject.OrdStatus = "0";
        Ticket inboundTicket = inbox.getInboundTicket(cancelReject.TicketID);
        if ((inboundTicket != null) && inboundTicket.getStatus().equals("2")) {
        	cancelReject.OrdStatus = "2";
        }
        if (inboundTicket != null) {
        	// Get original order and fix the symbol
        	ZOrder orig = inboundTicket.getOrder();
        	if (orig != null) {
        		// The symbol as received is restored first, and a non-empty raw slash form
        		// overrides it. For example, an order that arrived as "ABC/D" gets "ABC/D" back on
        		// its reject.
        		cancelReject.setSymbol(orig.getUserDefinedField(UDF_TAG));
        		if (orig.getUserDefinedField(SYMBOL_BACKUP) != null && orig.getUserDefinedField(SYMBOL_BACKUP).length() > 0) {
        			cancelReject.setSymbol(orig.getUserDefinedField(SYMBOL_BACKUP));
        		}
        	}
        }
        return cancelReject;
    }

    /**
     * Translates a CSS execution report to something ARGOS can understand (and resets values to ensure
     * that execution report can be accepted)
     * @param exec execution report
     * @return translated copy of the execution report
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	// modify the reports leaves quantity before it is sent
    	boolean suppressOrdRejReason = true;

		// Works on a copy, so the caller's execution is not changed. The suffix is merged into
		// Symbol before the listed fields are reset.
		exec = (Execution) exec.copy();
		// merge the suffix into the symbol
		exec.Symbol = exec.getSymbolWithSuffix();
		exec.SymbolSfx = "";
		// Resets each field listed in fieldMap for Execution: Strings to "", ints and longs to -1,
		// doubles to NaN.
		translate(exec);
		// new or rejected
		if (("0".equals(exec.OrdStatus)) || ("8".equals(exec.OrdStatus)) ) {
			// For "0" and "8", leaves are set to the full order quantity; only "8" keeps
			// OrdRejReason, and every other status gets -1.
			exec.setLeavesQty(exec.getOrderQuantity());
			if ("8".equals(exec.OrdStatus)) suppressOrdRejReason = false;
		}
		// take the leaves quantity from the ticket
		if ("3".equals(exec.OrdStatus)) {
			Ticket inboundTicket = inbox.getInboundTicket(exec.TicketID);
			if (inboundTicket != null) {
				// For "3", the ticket's leaves quantity is used; with no ticket, the value left
				// after translate remains.
				exec.setLeavesQty(inboundTicket.getLeavesQuantity());
			}
		}
        if (suppressOrdRejReason) {
        	exec.OrdRejReason = -1;
        }
        // Without a ticket or original order, the execution is returned with the merged symbol and
        // still in pence.
        Ticket t = inbox.getInboundTicket(exec.TicketID);
        if (t == null) return exec;
        ZOrder orig = t.getOrder();
        if (orig == null) return exec;
        // Set the symbol in the execution post back.
        exec.Symbol = orig.getUserDefinedField(UDF_TAG);
        if (orig.getUserDefinedField(SYMBOL_BACKUP) != null && orig.getUserDefinedField(SYMBOL_BACKUP).length() > 0) {
        	exec.Symbol = orig.getUserDefinedField(SYMBOL_BACKUP);
        	exec.SymbolSfx = "";
        }
        // Undoes the pence scaling only for orders that arrived in GBP: 1234.0 becomes 12.34, and
        // the currency label returns to GBP.
        if(GBP.equals(orig.getUserDefinedField(UDF_CCY_TAG)))
        {
        	exec.Price = exec.Price / 100D;
        	exec.LastPx = exec.LastPx / 100D;
        	exec.AvgPx = exec.AvgPx / 100D;
        	exec.StopPx = exec.StopPx / 100D;
        	exec.Currency = GBP;
        }

        return exec;
    }
    
    /**
     * Translate an IOI to ARG.
     * @param ioi from CSS
     * @return ioi for ARG
     */
    public IOI setIOISpecificData(IOI ioi) throws Exception {
        // The existing comment marks "1" as the CUSIP source; getCusip falls back to the symbol
        // itself when no CUSIP is found.
        ioi.IDSource = "1"; //source is cusip
        ioi.SecurityID = getCusip(ioi.getSymbolWithSuffix());
        return ioi;
    }
    
    /**
     * Sets a specific field to -1, "" or NaN depending on type
     * @param msg
     * @param field
     */
    private void setField( Message msg, Field field ) throws Exception {
        // Fields of any type other than String, int, double or long are left unchanged. Reflection
        // errors propagate to translate, which logs them and moves on to the next field.
        Class fieldClass = field.getType();
        if( fieldClass == String.class  )
        {
            field.set( msg, "" );
            Log.info(className, "setField", "Field " + field.getName() + " set to empty String" );
        }
		else if( fieldClass == int.class )
		{
			field.setInt( msg, -1 );
			Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
		}
		else if( fieldClass == double.class ) {
			field.setDouble(msg, Double.NaN);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
		} else if( fieldClass == long.class ) {
			field.setLong(msg, -1);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
		}
    }
    
 
    protected void translate( Message msg ){
        // The lookup uses the exact runtime class, so only messages whose class is registered by
        // initFields (here Execution) are reset.
        Field[] fields = (Field[]) fieldMap.get(msg.getClass ());
        if (fields != null){
            for( int i = 0; i < fields.length; i++ ) {
                try {
                	setField( msg, fields[i]);
                } catch( Exception e ) {
                    Log.logException( 1, e );
                }
            }
        }
    }
    
    /**
     * Store the message class's fields to reset for later processing.
     * @param clazz
     */
    private void initFields(Class clazz)
    {
        // getField finds only public fields, including inherited ones; missing names are dropped
        // silently, so the stored array may be shorter than BAD_FIELDS or empty.
        List fields = new ArrayList();
        for( int i = 0; i < BAD_FIELDS.length; i++ ){
            try {
                fields.add( clazz.getField( BAD_FIELDS[i]  ));
            } catch( Exception e ) {
               
            }
        }
        Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
        fieldMap.put(clazz, fields.toArray(new Field[ fields.size() ]) );
    }
    
	/**
	 * Queries the securitymaster for the security's cusip, else returns the symbol
	 * @param symbol
	 * @return
	 */
	private String getCusip(String symbol) {
	    // Starts from the symbol so that an unknown security or a blank CUSIP returns the input:
	    // "XYZ" with no security master entry returns "XYZ".
	    String cusip = symbol;
	    Security security = sm.getSecurity(symbol);
	    if (security != null) {
	        String tmp = security.getCusip();
	        if (tmp == null || tmp.length() == 0) {
	            Log.error("", "getCusip()", "bad/empty cusip for for symbol " + symbol);
	        }
	        else {
	            cusip = tmp;
	        }
	    }
	    else {
	        Log.error("", "getCusip()", "security is null for symbol " + symbol);
	    }
	    return cusip;
	}    
	
	
    // used for cleansing USD symbols
    final String matchPattern    = "[ /]";
    /**
     * Together with the regex class "[ /]", each space or slash becomes a period.
     */
    final String replacePattern  = ".";
    
    

    
    /** 
     * Utility method which does the following -
     * <li> null check & not valid
     * <li> trims leading and trailing whitespace 
     * <li> replaces embedded whitespace and slashes with a period
     * 
     * Instance var required - 
     * final String matchPattern    =  [ /] // regex 
     * final String replacePattern  = .;
     * 
     * @param usSym  ricSymbol
     * @return       cleansedSymbol 
     */
    protected String translateUSDSymbol(String usSym)
    {
        // A null or empty symbol is logged and returned as is (null stays null). Trimming happens
        // before the replace, so edge spaces are dropped rather than turned into periods: " AB C/D
        // " becomes "AB.C.D".
        String tmp = usSym;
        if (tmp != null  &&  tmp.length() != 0)
        {
            tmp = tmp.trim();
            tmp = tmp.replaceAll(matchPattern, replacePattern);
     
        }
        else 
        {
            Log.error(className, "translateUSDSymbol", "empty symbol received");
        }
        
        
        return tmp;
    }
    
    /**
	 * Loads data from a comma separated file where the first token is the key 
	 * and the second is the value into a map.
	 * 
	 * @param fileName
	 */
	 private Map loadSingleKeyFile(String fileName) {
		// Each line after the first is split on commas. Only rows whose first two tokens are
		// non-blank are stored, trimmed, and extra tokens are ignored. A repeated key keeps its
		// last value, so "K1,V1" then "K1,V2" maps K1 to V2.
		Map map = new HashMap();
		BufferedReader reader = null;
		String[] tokens;
		try {
		// If the file is missing or unreadable, the error is logged and the map built so far
		// (possibly empty) is returned.
		reader = new BufferedReader(new FileReader(dir + File.separator + fileName));
		String line = "";
		int linenum = 0;
		while ((line = reader.readLine()) != null) {
			// ignore first line
			if (linenum != 0) {
				tokens = line.split(",");
				if (tokens.length > 1 && tokens[0] != null && !tokens[0].trim().equals("") 
						&& tokens[1] != null && !tokens[1].trim().equals("")) {
					try {
						map.put(tokens[0].trim(), tokens[1].trim());
						Log.debug(className, "adding key =" + tokens[0].trim() + " value =" + tokens[1].trim() + "o map", "exchangeMap");
					}
					catch (RuntimeException e) {
						Log.error(className, "loadSingleKeyFile filename " + fileName + " line " + line + " ", e);
					}
				}
			}
			// Counts every line, so the first line is skipped even when it holds data.
			linenum++;
		}
		Log.info(className, "loadSingleKeyFile", "successfully loaded filename " + fileName);
		} catch (Exception e) {
			Log.error(className, "loadSingleKeyFile Couldn't load data", e);
		} finally {
			try {
				// Closes the reader on every path; an error while closing is ignored.
				if (reader != null) reader.close();
			} catch (Exception e) {}
		}
		return map;
	}
	 
	 private Security[] getSecArray(String value, String exchange, String column){
		 // Values are quoted after escapeSql, so "O'X" becomes 'O''X'; column is one of the two
		 // constants passed by callers. A null value becomes the text null in the query.
		 String query = "select * from SMFTABLE where " + column 
					+" = '" + escapeSql(value) +"' and EXCHANGE = '"+escapeSql(exchange)+"'";
		 Log.info(className, "custom query ", query);
		 Security [] secs = null;
		 try {
		 	secs = sm.getData(query);
		 } catch (Exception e) {
		 	Log.error(className, "getSecArray()", e);
		 } // catch 
		 // Returns null if getData threw; callers treat null and empty alike.
		 if (secs == null || secs.length == 0) {
		 	Log.info(className, "getSecArray ", query +" returned no results");
		 } else if (secs.length > 1) {
		 	Log.warning(className, "getSecArray ", query 
						+" returned mutliple results ("+ secs.length +")");
		 } // else
		 return secs;
	 }
	 
	 // doubles single quotes so the value stays inside its SQL string literal
	 private static String escapeSql(String value) {
		 // Replaces each single quote with two, so the value cannot end its quoted literal early.
		 return value == null ? null : value.replace("'", "''");
	 }
	 
	 private boolean containsSlash(String symbol) {
		 // Requires a position above zero, so a leading slash ("/ABC") is not split here and is
		 // left for cleanSymbol, while "A/B" is split.
		 if (symbol.indexOf("/") > 0) return true;
		 return false;
	 }
	 
	 private String getCharacterAfterSlash(String symbol) {
		 int index = symbol.indexOf("/");
		 String returnValue = "";
		 // Returns only the one character after the first slash; "A/" and "A/BC" give "" and "B".
		 if (index != -1 && symbol.length() > (index+1)) {
			 returnValue = symbol.substring(index+1, index+2);
		 }
		 return returnValue;
	 }
	 
	 private String getCharactersBeforeSlash(String symbol) {
		 int index =  symbol.indexOf("/");
		 String returnValue = "";
		 // Returns "" when there is no slash; callers reach it only after containsSlash found one
		 // past position zero.
		 if (index != -1) {
			 returnValue = symbol.substring(0, index);
		 }
		 return returnValue;
	 }
}
