/*
 * Post-processes futures orders, replaces and cancels after the parent translator has run. Each
 * method first records the incoming account and symbol, and looks up the security master for a
 * symbol and exchange. It then calls the parent, writes the recorded or looked-up symbol back and
 * picks the account. The account comes from a destination-to-account map loaded once from
 * conf/ConfigAcctFile.csv, falling back to the incoming account. A non-empty exchange is set as
 * SecurityExchange. If loading fails, construction still succeeds with whatever entries were read,
 * possibly none, so unmapped messages keep their own account.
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

public class LAMFuturesCSAES_ALGOTranslator extends CSFBAESFutures42TranslatorV1
{
    private final static String ACCOUNT_MAP_FILE = "ConfigAcctFile.csv" ;
    /**
     * Holds destination name to outbound account. It is filled only by loadaccountMapping and read
     * by all three message methods.
     */
    private final HashMap accountMap = new HashMap();
    protected SecurityMaster sM = SecurityMaster.getInstance();
    
	public LAMFuturesCSAES_ALGOTranslator() 
	{
		String className = this.getClass().getName() ;
		
		Log.notice( className, "", getVersion()+" 08/07/2008" );
		try
		{
			// A load failure is only logged, so the translator is still created and falls back to
			// incoming accounts.
			loadaccountMapping();
		}
	    catch( Exception e ) 
	    {
			Log.notice( className, "LAMFuturesCSAES_ALGOTranslator",
					"Error occured while trying to load account mapping "+e );
	    }
	}//end of LAMFuturesCSAES_ALGOTranslator
	

	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
	{
		// Account and symbol are captured before the parent runs, so the values written afterwards
		// replace whatever the parent set.
		String account = ord.Account;
		String tag55 = ord.Symbol;
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
		String exchange = "";
		
		if(sec != null) 
		{
			// A known security supplies the symbol and exchange; an unknown one keeps the
			// message's own symbol and an empty exchange.
			tag55 = sec.getSymbol();
			exchange = sec.getExchange();
		}//if
		
		// From here, ord is the message returned by the parent, and all later fields are set on
		// it.
		ord = (ZOrder)super.setOrderSpecificData( ord );
		
		ord.Symbol=tag55;
		
		String destination = ord.getDestinationName();
		
		
			// For example, the file line "DEST1,12345" sends messages for destination DEST1 with
			// account 12345; other destinations get the pre-parent account back.
			if(accountMap.containsKey(destination))
			{
			String targetAccount = (String) accountMap.get(destination);
			ord.Account = targetAccount;
		}
		else
		{
			ord.Account = account;
		}

		// With a null or empty exchange, the SecurityExchange left by the parent is kept.
		if (exchange != null && exchange.length() >0)
		{
			ord.SecurityExchange = exchange;
		}

		
		return ord ;
		
	}//end of setOrderSpecificData

	/**
	 * Replaces follow the same capture, delegate and overwrite steps as new orders.
	 */
	public TicketMessage setOrderReplaceSpecificData ( OrderReplace  ord ) throws Exception
	{

		String account = ord.Account;
		String tag55 = ord.Symbol;
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
		String exchange = "";
		
		if(sec != null) 
		{
			tag55 = sec.getSymbol();
			exchange = sec.getExchange();
		}//if
		
		
		ord =(OrderReplace)super.setOrderReplaceSpecificData( ord );
		
		ord.Symbol=tag55;
		
		String destination = ord.getDestinationName();
		
			if(accountMap.containsKey(destination))
			{
			String targetAccount = (String) accountMap.get(destination);
			ord.Account = targetAccount;
		}
		else
		{
			ord.Account = account;
		}

		if (exchange != null && exchange.length() >0)
		{
			ord.SecurityExchange = exchange;
		}
		
		return ord ;

	}//end of setOrderReplaceSpecificData

	/**
	 * Cancels follow the same steps, so a cancel carries the same mapped account as its order.
	 */
	public TicketMessage setOrderCancelSpecificData ( OrderCancel ord )	throws Exception
	{
		
		String account = ord.Account;
		String tag55 = ord.Symbol;
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
		String exchange = "";
		
		if(sec != null) 
		{
			tag55 = sec.getSymbol();
			exchange = sec.getExchange();
		}//if
		
		ord =(OrderCancel)super.setOrderCancelSpecificData( ord );
		
		ord.Symbol=tag55;
		
		String destination = ord.getDestinationName();
		
		if(accountMap.containsKey(destination))
		{
			String targetAccount = (String) accountMap.get(destination);
			ord.Account = targetAccount;
		}
		else
		{
			ord.Account = account;
		}

		
		if (exchange != null && exchange.length() >0)
		{
			ord.SecurityExchange = exchange;
		}
		
		return ord ;
	
	}//end of setOrderCancelSpecificData
	
		/**
	Loads the mapping of destination names to outgoing account numbers
	from conf/ConfigAcctFile.csv. Each line is
    
    DESTINATION,OUTBOUND ACCOUNT#
	
	Lines starting with # are skipped.
	**/
		

		private void loadaccountMapping() throws Exception 
		{
			// If the file is missing, the FileReader constructor throws before the try, so there
			// is no reader to close.
			BufferedReader bufferedReader = new BufferedReader(
					new FileReader(
							PropertyFile.getInstance().getRootDir()+File.separator+"conf"+File.separator+ACCOUNT_MAP_FILE));
			
			String line = "";
			try 
			{
				while( (line = bufferedReader.readLine()) != null) 
				{

					// Lines starting with # are skipped here; blank lines split into one token and
					// are dropped by the length check.
					if (line.startsWith("#")) 
					{
						continue;
					}//end if
					
					String[]  tokens = line.split(",");
					// Columns after the second are ignored, and when a destination repeats, the
					// later line wins.
					if (tokens.length >= 2) 
					{
						String destination = tokens[0].trim();
						String targetAccount = tokens[1].trim();
						accountMap.put(destination, targetAccount);
					} //if

				}// while
			}// try
			finally 
			{
				// Close errors are swallowed so they cannot replace a read error or the loaded
				// mapping.
				try 
				{
					bufferedReader.close();
				}
				catch( Exception exception) 
				{}
			}// finally

			// A file with no usable lines counts as a failure, and the constructor logs it.
			if (accountMap.size() == 0) 
			{
				throw new Exception("No data in File:" + accountMap);
			}//end if

		}// end of loadaccountMapping

}//end of LAMFuturesCSAES_ALGOTranslator
