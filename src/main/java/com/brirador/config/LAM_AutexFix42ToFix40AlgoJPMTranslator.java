/*
 * Adds security identifiers and a per-destination account to the base AutexFix42toFix40Translator
 * translation. Each outbound order, replace or cancel passes through the base translation. Then
 * setSecurityID sets IDSource and SecurityID from the security master and swaps Symbol for the
 * ticker minus a trailing "Equity" word. Finally Account is set to the value mapped to the
 * message's destination, or restored to the account the message arrived with. The map is read once
 * from a CSV file at construction.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class LAM_AutexFix42ToFix40AlgoJPMTranslator extends AutexFix42toFix40Translator
{
    protected SecurityMaster sm=SecurityMaster.getInstance();
	
	static final String className="LAM_AutexFix42ToFix40AlgoJPMTranslator";
	static final String SECTYPE_COLUMN = "SECTYPE";
	private static final String ACCOUNT_MAP_FILE="ConfigAcctFile.csv";
	/**
	 * Maps a destination name to a target account. Filled only by loadaccountMapping during
	 * construction and only read afterwards.
	 */
	private final HashMap<String,String> accountMap=new HashMap<String,String>()	;
	
    public LAM_AutexFix42ToFix40AlgoJPMTranslator()
    {
        Log.notice(getClass().getName(), "", getVersion() + " 07/30/2008") ;
        
        // A missing, unreadable or empty map file is only logged. The translator is still built,
        // with an empty map, and every message keeps its incoming account.
        try
        {
			loadaccountMapping();
		}
        catch (Exception e)
        {
			Log.notice(getClass().getName(), "LAM_AutexFix42ToFix40AlgoJPMTranslator", "Error occured while trying to load account mapping "+e);
		}
    }

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Saved before the base translation so an unmapped destination sends the account the
		// message arrived with, whatever the base call set.
		String account = ord.Account; 
	    	
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		// Runs after the base call, so its IDSource, SecurityID and Symbol values are the ones
		// sent.
		ord = (ZOrder) setSecurityID(ord);
		
		String destination = ord.getDestinationName();
	    
	    if(accountMap.containsKey(destination))
	    {
	    	String targetAccount = accountMap.get(destination); 
	    	ord.Account = targetAccount;
	    }
	    else
	    {
	    	ord.Account = account;
	    }
		
	    return (ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		String account = ord.Account;
		
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		ord = (OrderReplace) setSecurityID(ord);
		
		String destination = ord.getDestinationName();
	    
	    if(accountMap.containsKey(destination))
	    {
	    	String targetAccount = accountMap.get(destination); 
	    	ord.Account = targetAccount;
	    }
	    else
	    {
	    	ord.Account = account;
	    }
	    
		return(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		String account = ord.Account;
		
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		ord = (OrderCancel) setSecurityID(ord);
		
		String destination = ord.getDestinationName();
	    
	    if(accountMap.containsKey(destination))
	    {
	    	String targetAccount = accountMap.get(destination); 
	    	ord.Account = targetAccount;
	    }
	    else
	    {
	    	ord.Account = account;
	    }
	    
		return(ord);
	}
	
    /**
     * For SECTYPE 1 (equity), USD gets IDSource 1 (CUSIP) and other currencies get IDSource 2
     * (SEDOL in FIX 4.2), valued from the CUSIP and the SEDOL. A blank value leaves SecurityID as it was.
     * Other types are only logged.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
    		//Map the symbol to ticker symbol.
    		
    		Security sec=sm.getSecurity(ord.getSymbolWithSuffix());
    		
    		// Without a security master entry the message is returned with no identifier or symbol
    		// changes.
    		if(sec==null)
    		{
    			Log.notice(className,"setSecurity","security not found for "+ord.getSymbolWithSuffix());
    			return ord;
    		}
    		
    		String currency=sec.getCurrency();
    		
    		String secType=TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),SECTYPE_COLUMN);
    		
    		//If security is equity then set IDSource
    		
    		if(secType!=null&&secType.equals("1"))    //EQUITY
    		{
    			if(currency!=null&&currency.equals("USD"))
    			{
    				ord.IDSource="1";
    				String cusip = sec.getCusip();
    				if(cusip !=null && cusip.trim().length()>0)
    					ord.SecurityID=cusip;
    			}
    			else
    			{
    				ord.IDSource="2";
    				
    				String sedol=TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),"SEDOL");
    				
    				if(sedol!=null&&sedol.trim().length()>0)
    					 ord.SecurityID=sedol;
    			}
    		}  else
    			{
    			Log.notice(className,"setSecurity","secType is null or not equal 1");
    			}
    			
    		// Ticker handling runs for every security found, equity or not.
    		String ticker=sec.getTickerSymbol();
    		
    		if(ticker!=null && ticker.trim().length()>0)
    		{
    		
    		  ticker=ticker.trim();
    		
    		  int len=ticker.length();
    		
    		// Strips a trailing "Equity" word, case-insensitively: "ABC US Equity" (13 chars) has
    		// "Equity" as its last 6 and becomes "ABC US". A ticker of exactly "Equity" gives 0
    		// here and is kept.
    		if(len-"Equity".length()>0)
    		{
    		  String tmp=ticker.substring(len-"Equity".length());
    			if(tmp.equalsIgnoreCase("Equity"))
    			     ticker=ticker.substring(0, len-"Equity".length()).trim();
    		}
    		
    		// Only a non-blank ticker triggers the copy; the IDSource and SecurityID changes above
    		// were made on the message passed in, before copying.
    		ord=(SymbolMessage) ord.copy();
    		
    		ord.Symbol=ticker;
    		}
    		
    		return ord;
    }
    
    private void loadaccountMapping() throws Exception 
	{
    	
		BufferedReader bufferedReader = new BufferedReader(
				new FileReader(PropertyFile.getInstance().getRootDir()+File.separator+"conf"+File.separator+ACCOUNT_MAP_FILE)); 
				
		String str = "";
		
		try {
			
			while ((str = bufferedReader.readLine()) != null) 
			{
				// Only lines whose first character is "#" are comments; an indented "#" line is
				// parsed as data.
				if (str.startsWith("#"))
				{
					continue;
				}
				
				String[] tokens = str.split(",");
				
				// Blank lines and lines without a comma give one token and are skipped. Columns
				// beyond the second are ignored, and a repeated destination keeps its last
				// account.
				if (tokens.length >= 2)
				{
					String destination = tokens[0].trim();
					String targetAccount = tokens[1].trim();
					accountMap.put(destination, targetAccount);
				}
			}
		} 
		finally 
		{
			try {bufferedReader.close();} catch (Exception e) {}
		}
		
		// An empty map counts as a failure, which the constructor catches and logs.
		if (accountMap.size() == 0)
			throw new Exception("No data in File:" + accountMap);
		
	}
}
