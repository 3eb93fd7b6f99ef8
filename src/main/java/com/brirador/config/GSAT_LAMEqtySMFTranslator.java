/*
 * Rewrites outgoing new, replace and cancel messages after the parent translator has filled them.
 * The message's account is replaced with a per-destination account when one is mapped, and
 * otherwise set back to what the message carried before the parent call. The symbol is replaced by
 * the security master's ticker, and IDSource and SecurityID are cleared. The
 * destination-to-account table is read once, in the constructor, from a CSV file under the root
 * configuration directory, and is only read after that.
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
 * Translator that maps the order account by destination and sends the plain ticker symbol.
 */

public class GSAT_LAMEqtySMFTranslator extends GSAT_SMFTranslatorV1
{
	/**
	 * Read from the "conf" folder under PropertyFile's root directory.
	 */
	private final static String ACCOUNT_MAP_FILE = "ConfigAcctFile.csv";

	/**
	 * Maps a destination name to the account that replaces the message's own; loadaccountMapping
	 * fills it and no other code writes to it.
	 */
	private final HashMap accountMap = new HashMap();
	protected SecurityMaster sM = SecurityMaster.getInstance(); 

	public GSAT_LAMEqtySMFTranslator()
	{
		super();

		Log.notice(this.getClass().getName(), "", " 08/28/2008");
		try
		{
			// A missing, unreadable or empty file is only logged here, so the translator still
			// gets built with whatever entries were read before the failure, possibly none, and
			// unmapped destinations keep their incoming account.
			loadaccountMapping();			
		}
		catch (Exception e)
		{
			Log.notice(this.getClass().getName(), "GSAT_LAMEqtySMFTranslator", "Error occured while trying to load account mapping " + e);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Account and ticker are taken before the parent call, so the fallback account is the
		// incoming one whatever the parent sets, and the lookup uses the incoming symbol with its
		// suffix.
		String account = ord.Account;
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		String ticker = "";
		// An unknown security leaves ticker empty, so Symbol goes out as an empty string.
		if(sec != null)
			ticker = sec.getTickerSymbol();

		ord = (ZOrder) super.setOrderSpecificData(ord);
		String destination = ord.getDestinationName();

		// The destination is read after the parent call, so the key is whatever destination name
		// the parent leaves on the message.
		if (accountMap.containsKey(destination))
		{
			String targetAccount = (String) accountMap.get(destination);
			ord.Account = targetAccount;
		}
		else
		{
			ord.Account = account;
		}

		ord.Symbol = ticker;
		ord.IDSource = "";
		ord.SecurityID = "";

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// Same steps as for a new order: keep the incoming account and ticker, delegate, then
		// remap by destination.
		String account = ord.Account;
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		String ticker = "";
		if(sec != null)
			ticker = sec.getTickerSymbol();

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		String destination = ord.getDestinationName();
		if (accountMap.containsKey(destination))
		{
			String targetAccount = (String) accountMap.get(destination);
			ord.Account = targetAccount;
		}
		else
		{
			ord.Account = account;
		}

		ord.Symbol = ticker;
		ord.IDSource = "";
		ord.SecurityID = "";

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Same steps as for a new order, applied to a cancel.
		String account = ord.Account;
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		String ticker = "";
		if(sec != null)
			ticker = sec.getTickerSymbol();
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		String destination = ord.getDestinationName();
		if (accountMap.containsKey(destination))
		{
			String targetAccount = (String) accountMap.get(destination);
			ord.Account = targetAccount;
		}
		else
		{
			ord.Account = account;
		}

		ord.Symbol = ticker;
		ord.IDSource = "";
		ord.SecurityID = "";

		return ord;
	}

	/**
	 * Reads the configuration file and loads the account mapping.
	 */
	private void loadaccountMapping() throws Exception
	{
		BufferedReader bufferedReader = new BufferedReader(new FileReader
				(PropertyFile.getInstance().getRootDir() + File.separator +
						"conf" + File.separator + ACCOUNT_MAP_FILE));
		String line = "";

		try	
		{
			// Example: the line "DEST1, ACCT9" splits into two trimmed tokens and maps DEST1 to
			// ACCT9; a later line with the same destination overwrites the earlier one.
			while ((line = bufferedReader.readLine()) != null)
			{
				// Only a '#' in the first column marks a comment; a line that starts with spaces
				// before the '#' goes on to be parsed.
				if (line.startsWith("#"))
				{
					continue;
				}
				String[] tokens = line.split(",");
				// Blank lines and lines without a comma split into one token and are skipped;
				// tokens after the second are ignored.
				if(tokens.length >= 2)
				{
					String destination = tokens[0].trim();
					String targetAccount = tokens[1].trim();
					accountMap.put(destination, targetAccount);
				}
			}
		}
		finally
		{
			try
			{
				// A failure while closing is swallowed, so an error from reading is the one that
				// reaches the caller.
				bufferedReader.close();
			}
			catch (Exception e)
			{
			}
		}
		// Reaching the end with no usable line is treated as a failure, which the constructor
		// logs.
		if (accountMap.size() == 0)
		{
			throw new Exception("No data in File:" + accountMap );
		}
	}

}
