/*
 * Prepares futures orders, replaces and cancels for a broker session built on BroadCortTranslator,
 * and maps replies back to the original order's symbol. The constructor loads an exchange-name
 * mapping file once into exchangeMap. New orders and replaces then use that map to fill
 * ExDestination from the security's PRIMARY_EXCH column. New, replace and cancel handling each
 * copy the message, apply an OLY_BB_TCM symbol override through setTag, and only then derive
 * MaturityMonthYear from the resulting symbol. Execution and cancel-reject replies find their
 * stored outbound ticket through TicketIDMapper and ZConnection's ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class Clarium_JPM_Futures_Translator extends BroadCortTranslator {

	/**
	 * Filled only by loadExchangeValueMapping in the constructor; keys are PRIMARY_EXCH values and
	 * values become ExDestination.
	 */
	protected HashMap exchangeMap = new HashMap();
	protected SecurityMaster sm = SecurityMaster.getInstance(); 
	
    public String getVersion() {
        return "1.2_07-23-2009";
    }

	public Clarium_JPM_Futures_Translator () {
	    loadExchangeValueMapping();
	    Log.notice(runtimeClassName, "version", getVersion());
	}

	/**
	 * This method reads a file called exchangeMapping.csv in the conf directory under the root directory
	 *
	 * and loads it into a HashMap in a predefined format. Following is an example file
	 * AMEX,AX
	 * NYSE,N
	 *
	 * After reading the file, it maps each column to exchangeName and exchangeValue
	 * This mapping is used to populate ExDestination.
	 */
	private void loadExchangeValueMapping() {
	    FileReader fr = null;
	    BufferedReader br = null;
	    try {
		//Open the Exchange Mapping file
		String fileName = PropertyFile.getInstance().getRootDir() + File.separator + "conf"+ File.separator+"exchangeMapping.csv";
		fr = new FileReader(fileName);
		br = new BufferedReader(fr);

		String line = "";
		String exchangeName = "";
		String exchangeValue = "";
		while ((line = br.readLine()) != null) {
		    // A line "AMEX,AX" maps AMEX to AX. Columns after the second are ignored, and a line
		    // such as "NYSE," yields one column because split drops trailing empty strings.
		    String columns[] = line.split("[,]");
		    if (columns.length <2) {
			continue;
		    }
		    exchangeName = columns[0];
		    exchangeValue = columns[1];
		    // A repeated exchange name overwrites the earlier value, so the last line wins.
		    exchangeMap.put(exchangeName, exchangeValue);
		}
	    } catch (Exception e) {
		// A missing file or read error only logs; entries read before the failure stay in the map,
		// and orders then get a blank ExDestination for unmapped exchanges.
		Log.notice(getClass().getName(), "loadExchangeValueMapping()", "Exchange Mapping file does not exist or there was an error loading it"+e);
		return;
	    } finally {
		IOUtils.closeQuietly(fr);
		IOUtils.closeQuietly(br);
	    }

	}
    
    @Override
    public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
	// The lookup uses the incoming symbol, before setTag can replace it.
	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        ord.TransactTime=ord.SendingTime;
        
        ord.MaturityDay ="";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.SecurityType="FUT";        
        ord.HandlInst ="1";             
        // Every field change above is made on the caller's object before copy(); everything after
        // it applies only to the copy that is returned.
        ord = (ZOrder) ord.copy();

	// Set ExDestination
	if(sec != null) {
	    String exDestination = sec.getValue("PRIMARY_EXCH");

	    // Set ExDestination to the value in exchangeMap by looking
	    // at PRIMARY_EXCH column in Security Master, Set ExDestination
	    // to blank if the PRIMARY_EXCH value is not in exchangeMap
	    // Set ExDestination to blank if PRIMARY_EXCH value is not
	    // supplied in SecurityMaster
	    if (exDestination != null && exDestination.trim().length()>0) {
		// PRIMARY_EXCH must match a file key exactly, with no trimming or case folding; " AMEX"
		// would not match the key "AMEX".
		if (exchangeMap.containsKey(exDestination)) {
		    String exchangeValue = (String)exchangeMap.get(exDestination);
		    ord.ExDestination = exchangeValue;
		    Log.notice(getClass().getName(), "setOrderSpecificData()", "Primary Exchange column is "+exDestination+" for Symbol: "+ord.getSymbolWithSuffix());
		} else {		
		    Log.notice(getClass().getName(), "setOrderSpecificData()", "Primary Exchange: "+exDestination+" could not be mapped to a value in mapping file");
		    ord.ExDestination = "";
		}
	    } else {		
		ord.ExDestination = "";
		Log.notice(getClass().getName(), "setOrderSpecificData()", "Primary Exchange column seems to be null for Symbol: "+ ord.getSymbolWithSuffix());
	    }
	}
	// PegDifference is kept only for order type "P"; every other type gets NaN.
	if (!ord.OrdType.equals("P")) {
	    ord.PegDifference = Double.NaN;
	}

	// setTag runs first, so the maturity below is parsed from the OLY_BB_TCM value when one
	// exists.
	setTag(ord, ord.getSymbolWithSuffix());

	String symbol = ord.Symbol;
	// Text after the last space is dropped before parsing, e.g. "ESH9 Comdty" becomes "ESH9".
	if(containsSpace(symbol)) {
	    symbol = getCharactersBeforeSpace(symbol);
	}
			
	try {        			
	    // "ESH9" gives yearCode 9 and monthCode "H". A non-digit last character is only logged,
	    // but a symbol under two characters throws past this catch.
	    int yearCode =   Integer.parseInt(symbol.substring(symbol.length()-1));
	    String monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
	    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);						    
	} catch (NumberFormatException e) {
	    Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format "+e);
	}		
	return ord;

    }
	
    
    /**
     * This function sets MaturityMonthYear in case of Futures
     */
	@Override
    public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception {
	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        ord.TransactTime=ord.SendingTime;
        
        ord.MaturityDay ="";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.SecurityType="FUT";        
        ord.HandlInst ="1";             
        // Replaces follow the same steps as new orders, including ExDestination, PegDifference,
        // tag override and maturity.
        ord = (OrderReplace) ord.copy();

	// Set ExDestination
	if(sec != null) {
	    String exDestination = sec.getValue("PRIMARY_EXCH");

	    // Set ExDestination to the value in exchangeMap by looking
	    // at PRIMARY_EXCH column in Security Master, Set ExDestination
	    // to blank if the PRIMARY_EXCH value is not in exchangeMap
	    // Set ExDestination to blank if PRIMARY_EXCH value is not
	    // supplied in SecurityMaster
	    if (exDestination != null && exDestination.trim().length()>0) {
		if (exchangeMap.containsKey(exDestination)) {
		    String exchangeValue = (String)exchangeMap.get(exDestination);
		    ord.ExDestination = exchangeValue;
		    Log.notice(getClass().getName(), "setOrderReplaceSpecificData()", "Primary Exchange column is "+exDestination+" for Symbol: "+ord.getSymbolWithSuffix());
		} else {		
		    Log.notice(getClass().getName(), "setOrderReplaceSpecificData()", "Primary Exchange: "+exDestination+" could not be mapped to a value in mapping file");
		    ord.ExDestination = "";
		}
	    } else {		
		ord.ExDestination = "";
		Log.notice(getClass().getName(), "setOrderReplaceSpecificData()", "Primary Exchange column seems to null for Symbol: "+ ord.getSymbolWithSuffix());
	    }
	}
	if (!ord.OrdType.equals("P")) {
	    ord.PegDifference = Double.NaN;
	}
	setTag(ord, ord.getSymbolWithSuffix());
	String symbol = ord.Symbol;
	if(containsSpace(symbol)) {
	    symbol = getCharactersBeforeSpace(symbol);
	}			
	try {        			
	    int yearCode =   Integer.parseInt(symbol.substring(symbol.length()-1));
	    String monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
	    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);						    
	} catch (NumberFormatException e) {
	    Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format "+e);
	}		
	return ord;

    }   

	@Override	
    public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {        
        ord.TransactTime=ord.SendingTime;
        // Cancels clear CxlType and never look up the security here, so ExDestination and
        // PegDifference are not touched.
        ord.setCxlType("");
        ord.MaturityDay = "";
        ord.SecurityType="FUT";
        ord = (OrderCancel) ord.copy();
		setTag(ord, ord.getSymbolWithSuffix());
	String symbol = ord.Symbol;
	if(containsSpace(symbol)) {
	    symbol = getCharactersBeforeSpace(symbol);
	}		
	try {        			
	    int yearCode =   Integer.parseInt(symbol.substring(symbol.length()-1));
	    String monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
	    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);						    
	} catch (NumberFormatException e) {
	    Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format "+e);
	}		
        return ord;
    }    
    
	public TicketMessage setExecutionSpecificData(Execution exec) {
		// The reply's incoming key is converted to the outbound ticket ID, and the stored order's
		// symbol with suffix is restored when that ticket exists.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t != null) {
			Log.notice(getClass().getName(), "setExecutionSpecificData()", t.getOrder().getSymbolWithSuffix());
			exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
		}
		return exec;
	}	
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());					
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t != null) {
			Log.notice(getClass().getName(), "setCancelRejectSpecificData()", t.getOrder().getSymbolWithSuffix());
			// Only the base symbol is restored on a cancel reject, not the suffix.
			cancelReject.setSymbol(t.getOrder().getSymbol());
		}
		return cancelReject;
	}	
   
    
	/** If SecurityMaster contains an entry for the OLY_BB_TCM column then this value 
	 * overrides the symbol itself
	 */
	private TicketMessage setTag(SymbolMessage ord, String symbolWithSuffix) {
		Security sec = sm.getSecurity(symbolWithSuffix);
		// Unknown symbols keep their symbol and ID fields unchanged.
		if (sec == null) {
			return ord;
		}
		String oly_bb_tcm = sec.getValue("OLY_BB_TCM");
		// A blank or whitespace-only OLY_BB_TCM value is ignored; a non-blank one replaces Symbol
		// and SecurityID and clears the suffix.
		if (oly_bb_tcm != null && oly_bb_tcm.trim().length()>0) {
			ord.SecurityID = oly_bb_tcm;
			ord.IDSource = "A";
			ord.Symbol = oly_bb_tcm;
			ord.SymbolSfx = "";
		}
		return ord;
	} 

	private boolean containsSpace(String symbol) {
	    // Only a first space after position 0 counts, so a symbol that starts with a space returns
	    // false and is parsed as it is.
	    if (symbol.indexOf(" ")>0) {
		return true;
	    }
	    return false;
	}    

	private String getCharactersBeforeSpace(String symbol) {
	    // The cut is at the last space, so "A B C" becomes "A B"; callers reach this only after
	    // containsSpace, so the result is never empty.
	    int index = symbol.lastIndexOf(" ");
	    String returnValue = "";
	    if (index != -1) {
		returnValue = symbol.substring(0, index);			
	    }
	    return returnValue;
	}
}
