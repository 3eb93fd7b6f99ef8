/*
 * Rewrites outgoing new, replace and cancel messages in place. Each one looks up its security by
 * symbol-with-suffix in SecurityMaster.getInstance(), copies the security's RIC into SecurityID
 * with IDSource "5", and sets a fixed Account. New and replace messages also get Currency "GBp"
 * for GBP securities, an empty Rule80A, and an ExDestination chosen by the RIC suffix. The
 * suffix-to-exchange table is read once from a CSV in the configuration directory during
 * construction and is only read afterwards.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Description: 
 * - Put into the SecurityID field the RIC of the symbol
 * - Put into the ExDestination field the exchange mapped from the RIC suffix
 * 
 *
 */

public class PlatinumBarclaysEuropeTranslator extends AbstractTranslator {

    private final String className = this.getClass().getName();
    private SecurityMaster sm = SecurityMaster.getInstance();


	private static final String EXCHANGE_MAP_FILE = "ric_exchange.csv";
	// RIC suffix -> exchange
	private final HashMap exchangeMap = new HashMap();

    public PlatinumBarclaysEuropeTranslator() {
        
        // A missing, malformed or empty mapping file is logged and not rethrown, so the translator
        // still exists; getExDestination then keeps whatever ExDestination the message already
        // carried for any suffix not loaded.
        try {
            loadExchangeMapping();
        } 
        catch(Exception e) {
            com.brirador.utils.Log.notice(this.getClass().getName(), 
                    "PlatinumBarclaysEuropeTranslator()", "Error occured while trying to load exchange mapping " + e);
        }
        
        com.brirador.utils.Log.notice(className , "PlatinumBarclaysSymSfx()",
                 getVersion() + " 02/05/2007");
        
    }
    /**
     * Modifies and returns the same order object it was given.
     */
    public TicketMessage setOrderSpecificData(ZOrder order) {
        
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        
        if(security != null) {
            String currency = security.getCurrency();

            if (currency != null && currency.equals("GBP")){
                order.Currency="GBp";
            }
        	order.SecurityID = security.getRIC();
            order.IDSource = "5";
        }
        order.Account = "PLATG1_CFD";
        order.Rule80A = "";
        // Runs after SecurityID has been replaced, so the suffix comes from the RIC; if no
        // security was found, the SecurityID the order already had is used.
        order.ExDestination =
        		getExDestination(order.SecurityID, order.ExDestination);
    	return order;
    }
    /**
     * Example: "ABC.X" gives lastIndexOf 3 and suffix "X"; if the map holds "X" its exchange is
     * returned, otherwise the passed exDestination. With no dot or an unmapped suffix,
     * exDestination comes back unchanged, and a trailing dot yields an empty suffix.
     */
    private String getExDestination(String securityID, String exDestination) {
	    String result = exDestination;
	    int index = securityID.lastIndexOf(".");
	    if(index != -1) {
		try {
		    String suffix = securityID.substring( index + 1);
		    if(exchangeMap.containsKey(suffix)) {
			result = (String)exchangeMap.get(suffix);
		    }
		}
		catch(Exception e) {
			Log.notice(className, 
					"getExDestination()", "Error:" + e);
		}
	    }
	    return result;
    }
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
        
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        
        if(security != null) {
            String currency = security.getCurrency();

            if (currency != null && currency.equals("GBP")){
                order.Currency="GBp";
            }
        	order.SecurityID = security.getRIC();
            order.IDSource = "5";
        }
        order.Account = "PLATG1_CFD";
        order.Rule80A = "";
        order.ExDestination =
        		getExDestination(order.SecurityID, order.ExDestination);
    	return order;
	}
	/**
	 * Unlike new and replace messages, a cancel keeps its Currency, Rule80A and ExDestination as
	 * they arrived.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
        
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        
        if(security != null) {
            String currency = security.getCurrency();
        	order.SecurityID = security.getRIC();
            order.IDSource = "5";
        }
        order.Account = "PLATG1_CFD";
        
    	return order;
		
	}
	public String getVersion() {
        return("4.0.1");
    }
    /**
     * Each non-comment line is "suffix,exchange" with both parts trimmed; extra fields are ignored
     * and a repeated suffix keeps its last exchange. Example: "X , EXA" stores "X" -> "EXA".
     */
    private void loadExchangeMapping() throws Exception {
	BufferedReader reader = new BufferedReader(
		new FileReader(PropertyFile.getInstance().getConfDir() + File.separator + EXCHANGE_MAP_FILE));
	String str = "";
	try {
	    while((str=reader.readLine()) != null) {
		if(str.startsWith("#")) {
			continue;
		}
		String tokens[] = str.split(",");
		// A blank line splits into one empty field, so it also aborts loading; entries read before
		// the bad line stay in the map.
		if ( tokens.length < 2) {
		    throw new Exception("Record:" + str  + " has only " + tokens.length + " fields");
		}
		String ricSuffix = tokens[0].trim();
		String exchange = tokens[1].trim();
		exchangeMap.put(ricSuffix, exchange);
		}
	}
	finally {
			try { reader.close(); } catch (Exception e ) {}
	}
	// Checked after the reader is closed, so a file that holds only comment lines fails here.
	if (exchangeMap.size() == 0) {
	    throw new Exception("No data in File:" + exchangeMap);
	}
    }		
}
