/*
 * Adds security identifiers, HandlInst and a per-destination account to the base
 * AutexFix42toFix40Translator translation. Orders, replaces and cancels go through the base
 * translation first. Then setSecurityID fills IDSource and SecurityID from the security master and
 * replaces Symbol with the ticker minus a trailing "Equity" word. Orders and replaces then get
 * HandlInst "3". Each message's Account becomes the value mapped to its destination in a CSV file
 * read at construction, or the account it arrived with.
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

public class LAM_AutexFix42ToFix40CashJPMTranslator extends AutexFix42toFix40Translator
{
    protected SecurityMaster sm=SecurityMaster.getInstance();
	
	static final String className="LAM_AutexFix42toFix40CashJPMTranslator";
	static final String SECTYPE_COLUMN = "SECTYPE";
	
	private static final String ACCOUNT_MAP_FILE="ConfigAcctFile.csv";
	/**
	 * Destination-to-account map, loaded once in the constructor and left empty if loading fails.
	 */
	private final HashMap<String,String> accountMap=new HashMap<String,String>()	;
	
    public LAM_AutexFix42ToFix40CashJPMTranslator()
    {
        Log.notice(getClass().getName(), "", getVersion() + " 07/30/2008") ;
        
        // Load errors are logged rather than thrown, so with no file or no data rows every
        // destination falls back to the incoming account.
        try
        {
			loadaccountMapping();
		}
        catch (Exception e)
        {
			Log.notice(getClass().getName(), "LAM_AutexFix42ToFix40CashJPMTranslator", "Error occured while trying to load account mapping "+e);
		}
    }

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Kept before the base call so unmapped destinations send the account the message came in
		// with.
		String account = ord.Account;
		
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord = (ZOrder) setSecurityID(ord);
		
		// Set on the message returned by setSecurityID, which may be a new copy, so the value
		// reaches the outgoing message.
		ord.HandlInst="3";
		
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
		
		ord.HandlInst="3";
		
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
		// Cancels get identifiers and account mapping but no HandlInst change.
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
     * SECTYPE 1 (equity) gets IDSource 1 for USD with the CUSIP and IDSource 2 otherwise with the
     * SEDOL, only when non-blank. Other types are only logged.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
		//Map the symbol to ticker symbol.
		
		Security sec=sm.getSecurity(ord.getSymbolWithSuffix());
		
		// Unknown securities leave IDSource, SecurityID and Symbol as the base translation set
		// them.
		if(sec==null)
		{
			Log.notice(className,"setSecurity","security not found for "+ord.getSymbolWithSuffix());
			return ord;
		}
		
		String currency=sec.getCurrency();
		
		String secType=TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),SECTYPE_COLUMN);
		
		//If security is equity then set IDSource
		
		if(secType!=null&&secType.equals("1"))  //EQUITY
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
			
		String ticker=sec.getTickerSymbol();
		
		if(ticker!=null && ticker.trim().length()>0)
		{
		
		  ticker=ticker.trim();
		
		  int len=ticker.length();
		
		// A ticker longer than six characters that ends in "equity", in any case, loses that word
		// and the spaces before it: "ABC LN Equity" becomes "ABC LN". A ticker that is exactly
		// "Equity" stays.
		if(len-"Equity".length()>0)
		{
		  String tmp=ticker.substring(len-"Equity".length());
			if(tmp.equalsIgnoreCase("Equity"))
			     ticker=ticker.substring(0, len-"Equity".length()).trim();
		}
		
		// The copy is taken only when a ticker is present, after IDSource and SecurityID were set
		// on the message passed in.
		ord=(SymbolMessage) ord.copy();
		
		ord.Symbol=ticker;
		}
		
		return ord;
    }
    
    private void loadaccountMapping() throws Exception 
	{
		// Reads conf/ConfigAcctFile.csv under the property root directory; a missing file throws
		// here and is logged by the constructor.
		BufferedReader bufferedReader = new BufferedReader(
				new FileReader(PropertyFile.getInstance().getRootDir()+File.separator+"conf"+File.separator+ACCOUNT_MAP_FILE));
				
		String str = "";
		
		try 
		{
			while ((str = bufferedReader.readLine()) != null)
			{
				if (str.startsWith("#"))
				{
					continue;
				}
				
				String[] tokens = str.split(",");
				
				// Each data line is destination,account, with both trimmed. Shorter lines are
				// skipped, extra columns are ignored, and a later line for the same destination
				// overwrites the earlier one.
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
			// Close failures are ignored so they cannot replace a read error or the loaded result.
			try {bufferedReader.close();} catch (Exception e) {}
		}
		
		if (accountMap.size() == 0)
			throw new Exception("No data in File:" + accountMap);
		
	}
}
