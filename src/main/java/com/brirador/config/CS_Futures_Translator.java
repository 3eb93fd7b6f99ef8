/*
 * Fills in exchange-facing fields on new, replace and cancel futures and options messages and
 * returns the adjusted message. The constructor loads a CSV of underlying-to-exchange values and
 * builds fixed lookup tables. Each set...SpecificData method then resolves SecurityExchange in a
 * fixed order: the CSV map keyed by underlying, then the security master's exchange name passed
 * through exchangeMap, then symbol2exchangeMap keyed by underlying. The shown methods fill the
 * tables only in the constructor and only read them afterwards, so every message this instance
 * translates shares them.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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

import org.apache.commons.io.IOUtils;

public class CS_Futures_Translator extends AbstractTranslator
{       
    protected HashMap symbolMonthMap = new HashMap();
    /**
     * Keys are exchange names as a Security reports them, with aliases such as "EUREX" and "EUR"
     * landing on the same code; it is consulted only when the CSV step leaves SecurityExchange
     * null or empty.
     */
    protected HashMap exchangeMap = new HashMap();
    /**
     * Values read from the CSV take priority over both other sources, so an entry here overrides
     * the security master and symbol2exchangeMap for that underlying.
     */
    protected HashMap csvexchangeMap = new HashMap();
    /**
     * Last-resort table keyed by underlying, which is the symbol with its final two characters
     * removed, so "FDAXZ9" looks up "FDAX".
     */
    protected HashMap symbol2exchangeMap = new HashMap();
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    public CS_Futures_Translator()
    {
        Log.notice(runtimeClassName, "version", this.getVersion());
        // The CSV load runs before the fixed tables are filled; the order does not matter because
        // it writes only csvexchangeMap, which the field initializer has already created.
        loadExchangeValueMapping();
        symbolMonthMap.put("F", "01");
        symbolMonthMap.put("G", "02");
        symbolMonthMap.put("H", "03");
        symbolMonthMap.put("J", "04");
        symbolMonthMap.put("K", "05");
        symbolMonthMap.put("M", "06");
        symbolMonthMap.put("N", "07");
        symbolMonthMap.put("Q", "08");
        symbolMonthMap.put("U", "09");
        symbolMonthMap.put("V", "10");
        symbolMonthMap.put("X", "11");
        symbolMonthMap.put("Z", "12");
        
        exchangeMap.put("CME", "XCME");
        exchangeMap.put("LIFFE", "XLIF");
        exchangeMap.put("LIF", "XLIF");
        exchangeMap.put("CBOT", "XCBT");
        exchangeMap.put("EUREX", "XEUR");
        exchangeMap.put("EUR", "XEUR");
        exchangeMap.put("BDM", "XMOD");
        exchangeMap.put("MOD", "XMOD");
        
        
        symbol2exchangeMap.put("RE", "XCME");
        symbol2exchangeMap.put("ES", "XCME");
        symbol2exchangeMap.put("SP", "XCME");
        symbol2exchangeMap.put("CL", "XCME");
        symbol2exchangeMap.put("GC", "XCME");
        symbol2exchangeMap.put("GE", "XCME");
        
        symbol2exchangeMap.put("Z", "XLIF");
        symbol2exchangeMap.put("Y", "XLIF");
        symbol2exchangeMap.put("S", "XLIF");
        symbol2exchangeMap.put("R", "XLIF");
        
        symbol2exchangeMap.put("ZC", "XCBT");
        symbol2exchangeMap.put("ZB", "XCBT");
                
        symbol2exchangeMap.put("FSTY", "XEUR");
        symbol2exchangeMap.put("FSTX", "XEUR");
        symbol2exchangeMap.put("FSTT", "XEUR");
        symbol2exchangeMap.put("FDAX", "XEUR");
        symbol2exchangeMap.put("FEBS", "XEUR");
        symbol2exchangeMap.put("FEO1", "XEUR");
        symbol2exchangeMap.put("FESA", "XEUR");
        symbol2exchangeMap.put("FESE", "XEUR");
        symbol2exchangeMap.put("FESH", "XEUR");
        symbol2exchangeMap.put("FESI", "XEUR");
        symbol2exchangeMap.put("FEST", "XEUR");
        symbol2exchangeMap.put("FESX", "XEUR");
        symbol2exchangeMap.put("FESY", "XEUR");
        symbol2exchangeMap.put("FEU3", "XEUR");
        symbol2exchangeMap.put("FGBL", "XEUR");
        symbol2exchangeMap.put("FGBM", "XEUR");
        symbol2exchangeMap.put("FGBS", "XEUR");
        symbol2exchangeMap.put("FGBX", "XEUR");
        symbol2exchangeMap.put("FGTI", "XEUR");
        symbol2exchangeMap.put("FSMI", "XEUR");
        symbol2exchangeMap.put("FSTE", "XEUR");
        symbol2exchangeMap.put("FSTG", "XEUR");
        symbol2exchangeMap.put("FSTH", "XEUR");
        symbol2exchangeMap.put("FSTM", "XEUR");
        symbol2exchangeMap.put("FSTO", "XEUR");
        symbol2exchangeMap.put("FSTS", "XEUR");
        symbol2exchangeMap.put("F2MX", "XEUR");
        symbol2exchangeMap.put("F1TA", "XEUR");
        symbol2exchangeMap.put("CONF", "XEUR");
        symbol2exchangeMap.put("FDX", "XEUR");
        
        symbol2exchangeMap.put("SXF", "XMOD");
        symbol2exchangeMap.put("CGB", "XMOD");

           
    }
    public String getVersion()
    {
        return "1.0_10-02-2008";
    }
    
    // Strips the two-character expiry code from the end of the symbol
    private String getUnderlying(String symbol)
    {
        
            // A symbol shorter than two characters makes substring throw
            // StringIndexOutOfBoundsException, which propagates out of the set...SpecificData
            // callers; "ZBH9" gives "ZB".
            int length = symbol.length();
            String underlying = symbol.substring(0,length-2);
            return underlying;
        
    }
    /**
     * Reads rootDir/conf/exchangeMapping.csv line by line into csvexchangeMap as name,value pairs.
     * Any exception, including a missing file, is logged and ends the load but keeps the entries
     * read before it, and the other two sources still work.
     */
    private void loadExchangeValueMapping()
	{
		
		FileReader fr = null;
		BufferedReader br = null;
		
		try
		{
			String fileName = PropertyFile.getInstance().getRootDir() + File.separator + "conf" + File.separator + "exchangeMapping.csv";
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
			String line = "";
			String[] columns;
			String exchangeName = "";
			String exchangeValue = "";
			while ((line = br.readLine()) != null)
			{
				// Splits on every comma, and a third or later column is ignored. A repeated name
				// keeps the value from its last line. A line like "ABC," yields one column because
				// split drops trailing empty strings, so it is skipped.
				columns = line.split("[,]");
				if (columns.length < 2)
					continue;
				exchangeName = columns[0];
				exchangeValue = columns[1];
				csvexchangeMap.put(exchangeName, exchangeValue);
			}
		}
		catch (Exception e)
		{
			Log.notice(getClass().getName(), "loadExchangeValueMapping()", "Exchange Mapping file does not exist or there was an error loading it" + e);
			return;
		}
		finally
		{
			// closeQuietly ignores null and close errors, so this is harmless when the file never
			// opened and fr is still null.
			IOUtils.closeQuietly(fr);
			IOUtils.closeQuietly(br);
		}
	}

	/**
	 * Clears the maturity, capacity and settlement fields and sets the security type from
	 * PutOrCall, where -1 gives "FUT". It then resolves SecurityExchange and normalizes the
	 * minimum-quantity and peg fields.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
	
	    // Looked up with the suffixed symbol, while the CSV and table lookups use the underlying
	    // of the plain symbol.
	    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	    
	    ord.TransactTime    = ord.SendingTime;                      // Time of this order request
	    ord.MaturityDay     = "";                                   // Maturity month and date of security
	    ord.Rule80A         = "";                                   // Order Capacity
	    ord.SettlmntTyp     = "";                                   // Regular, T+2..."" is fine
	    if ( ord.PutOrCall == -1 )
	      ord.SecurityType  = "FUT";
	    else
	      ord.SecurityType  = "OPT";

	    ord.HandlInst = "1";
	    
	    // Resolve SecurityExchange from the CSV mapping, then the
	    // security master, then the built-in symbol table.

	    ord = (ZOrder)ord.copy();
	    // Fields assigned above were set on the message passed in; everything from here on is set
	    // on the object returned by copy().
	    String symbol = getUnderlying(ord.getSymbol());
	    // Only the exact symbols FEU3 and FEO1 skip the CSV step. Every other symbol, whether or
	    // not it ends in a digit, gets the same csvexchangeMap lookup.
	    if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length()-1)) != -1)
	    {
	    	if (!ord.Symbol.equalsIgnoreCase("FEU3") && !ord.Symbol.equalsIgnoreCase("FEO1"))
        	{
	    		if (csvexchangeMap.containsKey(symbol))
	    		{
		    		String securityExchange = (String)csvexchangeMap.get(symbol);
		    		ord.SecurityExchange = securityExchange;
		    		Log.notice(getClass().getName(), "setOrderSpecificData()","CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
	    		}
        	}
	    }
	    else 
	    if (csvexchangeMap.containsKey(symbol))
		{
    		String securityExchange = (String)csvexchangeMap.get(symbol);
    		ord.SecurityExchange = securityExchange;
    		Log.notice(getClass().getName(), "setOrderSpecificData()","CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
		}
	    // A CSV hit wins, but a CSV value of "" counts as no hit. The security master is asked
	    // only when it knows the symbol; the built-in symbol table is tried last, with or without a
	    // Security.
	    if (sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals("")))
	    {
	    	String exDestination = sec.getExchange();
		    // A non-empty exchange that is absent from exchangeMap leaves SecurityExchange unset
		    // here; the symbol table below then still applies.
		    if (exDestination!=null && exDestination.length() > 0)
		    {
		    	if ((exchangeMap.containsKey(exDestination)))
		    	{
		    		// A Security reporting "LIF" maps to "XLIF", the same as "LIFFE".
		    		String exchangeValue = (String)exchangeMap.get(exDestination);
		    		ord.SecurityExchange = exchangeValue;
		    		Log.notice(getClass().getName(), "setOrderSpecificData()","SecurityMaster value of "+exDestination+" found for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
		    	}
		    }
		    
	    }
	    // A SecurityExchange already on the incoming message is overwritten only by a CSV hit,
	    // because this step and the security-master step run only while it is null or empty. With
	    // no CSV entry and no Security, "FGBLM9" resolves through underlying "FGBL" to "XEUR". If
	    // nothing matches, the field keeps whatever it held.
	    if ((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) && symbol2exchangeMap.containsKey(symbol))
	    {
	    	ord.SecurityExchange = (String)symbol2exchangeMap.get(symbol);
	    	Log.notice(getClass().getName(), "setOrderSpecificData()","Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
	    }
	    
	    // Non-positive minimum quantities, as judged by Quant.lessEquals, become -1.0, so 0.0 and
	    // -5.0 both end as -1.0.
	    if ( Quant.lessEquals( ord.getMinQuantity(), 0.0 ) )
	        ord.setMinQuantity(-1.0);
	        
	    // PegDifference survives only on OrdType "P"; every other type has any leftover offset
	    // cleared to NaN.
	    if ( ! ord.OrdType.equals( "P" ) )
	    {
	        ord.PegDifference = Double.NaN;
	    }
	    
	    // IDSource and SymbolSfx are overwritten on the copy for every order, whichever exchange
	    // source matched.
	    ord.IDSource = "5";
	    ord.SymbolSfx = "";
	    
	    return ord;
    }
/**
 * Same field handling and three-step exchange resolution as setOrderSpecificData, plus clearing
 * Price for OrdType "3". Its log lines reuse the setOrderSpecificData label.
 */
public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
{
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    
    ord.TransactTime    = ord.SendingTime;                      // Time of this order request
    ord.MaturityDay     = "";                                   // Maturity month and date of security
    ord.Rule80A         = "";                                   // Order Capacity
    ord.SettlmntTyp     = "";                                   // Regular, T+2..."" is fine
    if ( ord.PutOrCall == -1 )
      ord.SecurityType  = "FUT";
    else
      ord.SecurityType  = "OPT";
    
    ord.HandlInst = "1";

    // Resolve SecurityExchange from the CSV mapping, then the
    // security master, then the built-in symbol table.

    ord = (OrderReplace)ord.copy();
    String symbol = getUnderlying(ord.getSymbol());
    if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length()-1)) != -1)
    {
    	if (!ord.Symbol.equalsIgnoreCase("FEU3") && !ord.Symbol.equalsIgnoreCase("FEO1"))
    	{
    		if (csvexchangeMap.containsKey(symbol))
    		{
	    		String securityExchange = (String)csvexchangeMap.get(symbol);
	    		ord.SecurityExchange = securityExchange;
	    		Log.notice(getClass().getName(), "setOrderSpecificData()","CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
    		}
    	}
    }
    else 
    if (csvexchangeMap.containsKey(symbol))
	{
		String securityExchange = (String)csvexchangeMap.get(symbol);
		ord.SecurityExchange = securityExchange;
		Log.notice(getClass().getName(), "setOrderSpecificData()","CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
	}
    // The security-master step is reached only when the CSV gave no non-empty value, and only with
    // a known Security.
    if (sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals("")))
    {
    	String exDestination = sec.getExchange();
	    if (exDestination!=null && exDestination.length() > 0)
	    {
	    	if ((exchangeMap.containsKey(exDestination)))
	    	{
	    		String exchangeValue = (String)exchangeMap.get(exDestination);
	    		ord.SecurityExchange = exchangeValue;
	    		Log.notice(getClass().getName(), "setOrderSpecificData()","SecurityMaster value of "+exDestination+" found for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
	    	}
	    }
	    
    }
    if ((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) && symbol2exchangeMap.containsKey(symbol))
    {
    	ord.SecurityExchange = (String)symbol2exchangeMap.get(symbol);
    	Log.notice(getClass().getName(), "setOrderSpecificData()","Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
    }
    
    if ( Quant.lessEquals( ord.getMinQuantity(), 0.0 ) )
        ord.setMinQuantity(-1.0);
        
    // Price becomes NaN only for OrdType "3"; every other type keeps the incoming Price.
    if (  ord.OrdType.equals( "3" ) )
    {
        ord.Price = Double.NaN;
    }

    if ( ! ord.OrdType.equals( "P" ) )
    {
        ord.PegDifference = Double.NaN;
    }
    
    ord.IDSource = "5";
    ord.SymbolSfx = "";
    
    return ord;
}

/**
 * Uses the same three-step exchange resolution but sets fewer fields than new and replace.
 * Rule80A, SettlmntTyp, HandlInst, MinQuantity, Price and PegDifference stay as received.
 */
public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
{
	  
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
  
    ord.TransactTime    = ord.SendingTime;                      // Time of this order request
    ord.MaturityDay     = "";                                   // Maturity month and date of security
    if ( ord.PutOrCall == -1 )
      ord.SecurityType  = "FUT";
    else
      ord.SecurityType  = "OPT";
    
    // Resolve SecurityExchange from the CSV mapping, then the
    // security master, then the built-in symbol table.

    ord = (OrderCancel)ord.copy();
    String symbol = getUnderlying(ord.getSymbol());
    // As in the other two methods, only FEU3 and FEO1 bypass the CSV lookup.
    if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length()-1)) != -1)
    {
    	if (!ord.Symbol.equalsIgnoreCase("FEU3") && !ord.Symbol.equalsIgnoreCase("FEO1"))
    	{
    		if (csvexchangeMap.containsKey(symbol))
    		{
	    		String securityExchange = (String)csvexchangeMap.get(symbol);
	    		ord.SecurityExchange = securityExchange;
	    		Log.notice(getClass().getName(), "setOrderSpecificData()","CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
    		}
    	}
    }
    else 
    if (csvexchangeMap.containsKey(symbol))
	{
		String securityExchange = (String)csvexchangeMap.get(symbol);
		ord.SecurityExchange = securityExchange;
		Log.notice(getClass().getName(), "setOrderSpecificData()","CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
	}
    if (sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals("")))
    {
    	String exDestination = sec.getExchange();
	    if (exDestination!=null && exDestination.length() > 0)
	    {
	    	if ((exchangeMap.containsKey(exDestination)))
	    	{
	    		String exchangeValue = (String)exchangeMap.get(exDestination);
	    		ord.SecurityExchange = exchangeValue;
	    		Log.notice(getClass().getName(), "setOrderSpecificData()","SecurityMaster value of "+exDestination+" found for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
	    	}
	    }
	    
    }
    if ((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) && symbol2exchangeMap.containsKey(symbol))
    {
    	ord.SecurityExchange = (String)symbol2exchangeMap.get(symbol);
    	Log.notice(getClass().getName(), "setOrderSpecificData()","Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
    }
    
    // Set on the copy after resolution, matching the new and replace paths.
    ord.IDSource = "5";
    ord.SymbolSfx = "";
    return ord;
  }
}
