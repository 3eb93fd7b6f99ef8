package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.logging.LogLevel;

/**
 * Sets ExDestination (New, Replace) from the exchange of the symbol in the
 * SecurityMaster. The symbol is split at the first '.': everything before it
 * is sent as the 55 TAG, everything from it on as the suffix in the 65 TAG.
 * Rule80A (New, Replace) is derived from the ExDestination.
 */
public class NBFTTranslator extends AbstractTranslator 
{
	private boolean traceIsOn;
	private SecurityMaster securityMaster;
		
	public NBFTTranslator()
	{
		super();
		// A failure to get the SecurityMaster is only logged, not rethrown, so the translator is
		// still constructed.
		init();
		// Sampled once here, so trace() follows the log level at construction, not later changes.
		traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
	}
	
	private void init()
	{
		try
		{securityMaster = SecurityMaster.getInstance();}
		catch(Exception e)
		{
			Log.error("NBFTTranslator", "init", e);
		}
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		return setFields(ord);
    }
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		return setFields(ord);
    }
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return setFields(ord);
	}

	private ZOrder setFields(ZOrder ord)
	{
		// Works on a copy, so the caller's order keeps its original Symbol, SymbolSfx,
		// ExDestination and Rule80A.
		ord = (ZOrder) ord.copy();
		
		String sym = ord.getSymbolWithSuffix();
		if(securityMaster == null)
			init();
		Security security = securityMaster.getSecurity(sym);
		// A symbol missing from the SecurityMaster leaves the incoming ExDestination, and that
		// value then drives Rule80A.
		if(security != null)
			ord.ExDestination = security.getExchange();
			
		// Example: "ABC.UN" gives Symbol "ABC" and SymbolSfx ".UN". "ABC" with no dot gives Symbol
		// "ABC" and SymbolSfx "".
		String sym55 = getStringBeforeDelimeter(ord.getSymbolWithSuffix(), ".");
		String sfx = getStringFromFirstDot(ord.getSymbolWithSuffix());
		ord.Symbol = sym55;
		ord.SymbolSfx = sfx;
		
		// Must run after ExDestination is settled above, since Rule80A is derived from it.
		ord.Rule80A = getCustomRule80A(ord.ExDestination);
		
		return ord;
	}
	
	private OrderReplace setFields(OrderReplace ord)
	{
		ord =(OrderReplace ) ord.copy();
		
		String sym = ord.getSymbolWithSuffix();
		if(securityMaster == null)
			init();
		Security security = securityMaster.getSecurity(sym);
		if(security != null)
			ord.ExDestination = security.getExchange();
		
		String sym55 = getStringBeforeDelimeter(ord.getSymbolWithSuffix(), ".");
		String sfx = getStringFromFirstDot(ord.getSymbolWithSuffix());
		ord.Symbol = sym55;
		ord.SymbolSfx = sfx;
			
		ord.Rule80A = getCustomRule80A(ord.ExDestination);

		return ord;			
	}

	private String getCustomRule80A(String exDestination)
	{
		// "A" is the default, also for a null destination. Only TSES or CDNX, in any case, give
		// "IN".
		String returnString = "A";
		if(exDestination != null)
		{
			//Only send out TSES and CDNX as 80A rule IN
			if(exDestination.equalsIgnoreCase("TSES") || exDestination.equalsIgnoreCase("CDNX"))
				returnString = "IN";
		}
		return returnString;
	}
	
	private OrderCancel setFields(OrderCancel ord)
	{
		// Cancels only get the symbol split. ExDestination and Rule80A are left as sent.
		ord = (OrderCancel) ord.copy();
		
		String sym55 = getStringBeforeDelimeter(ord.getSymbolWithSuffix(), ".");
		String sfx = getStringFromFirstDot(ord.getSymbolWithSuffix());
		ord.Symbol = sym55;
		ord.SymbolSfx = sfx;
		
		return ord;
	}
	
	/**
	 * Trims the passed String. Starting from the first '.' character in it,
	 * the rest of the string is taken (else ""), then passed through
	 * trimSpaceDelimited().
	 * 
	 * @param passedString
	 * @return the part from the first '.' on, or ""
	 */
	private String getStringFromFirstDot(String passedString)
	{
		passedString = passedString == null ?"" :passedString.trim() ;
		int index = passedString.indexOf(".");
		if(index >=0) //test = "..12.234.AU ASX ".
		{
			if(passedString.substring(index).length()>0)
				passedString = passedString.substring(index);
			else
				passedString = "";
		}
		else
		{
			passedString = "";
		}
		
		// Example: " ..12.234.AU ASX " is trimmed, cut from index 0 to "..12.234.AU ASX", then
		// loses " ASX" to give "..12.234.AU".
		passedString = trimSpaceDelimited(passedString);
		
		return passedString;
	}
	
	/**
	 * trims rest of string (including space delim) for rightmost space
	 * @param s
	 * @return the string up to the rightmost space
	 */
	private String trimSpaceDelimited( String s )
	{ 
		String tmp = (s == null) ? "" : s.trim();
		
		//if there is a space delimieter trim it off
		int index = tmp.lastIndexOf(" ");
		// Drops everything from the last space on. For example, "AB CD EF" becomes "AB CD". Outer
		// spaces are trimmed first, so a trailing space never empties the result.
		if(index >=0)
		{
			if(tmp.substring(index).length()>0)
				tmp = tmp.substring(0, index);
		}
		
		return tmp;
	}
	
	/**
	 * returns string up to (excluding) the passed delim. checks if surrounding spaces exist
	 * @param passedString
	 * @param delimeter
	 * @return the string before the delimiter
	 */
	private String getStringBeforeDelimeter( String passedString, String delimeter)
	{
		String tmp = (passedString == null) ? "" : passedString;
		
		// delimeter must not be null. An empty one skips the split.
		if(delimeter.length() != 0)
		{
			//token before delim
			int index = tmp.indexOf(delimeter);
			
			// A delimiter at index 0 or not found keeps the whole string. It is still cut at the
			// last space, so "XYZ B" gives "XYZ".
			if(index > 0)
			{
				if(tmp.length()>0)
					tmp = tmp.substring(0, index);
			}
		}
		
		tmp =trimSpaceDelimited(tmp);
		
		return tmp;
	}
	
	/**
	 * method trace
	 * 
	 * @param methodName
	 * @param message
	 */
	private void trace( String methodName, String message )
	{
		// Logs only if DEBUG was on when the translator was built.
		if (traceIsOn)
			Log.debug("", methodName, message);
	}
	
}
