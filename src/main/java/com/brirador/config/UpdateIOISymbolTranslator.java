package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.IOI;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Updates the symbol of an IOI based on the IOI's idSource and securityID fields.
 * Take the idSource and retrieve the corr. column name using {link idSourceToColumnMap}.
 * If a security is found based on that column/value pair, set the symbol onto the IOI.
 * If multiple securities are found for the column/value pair retrieved from the IOI, iterate
 * over all the securities and find the security which has same currency as IOI currency.
 * Once found, use that security's symbol for setting it onto IOI.
 * If requested IDSource does not correspond to any column by default, then consider it
 * as column name and query SM using requested IDSource and securityID from IOI for getting the
 * security.
 * 
 * If a security not found for a column/value pair retrieved from IOI, fall back to the default 
 * behavior of symbol translation.
 */
public class UpdateIOISymbolTranslator extends AbstractTranslator 
{
	private static final String TRANSLATOR_VERSION = "1.2_2012-03-09";
	
	/**
	 * Built once at class load and only read afterwards. Keys are IDSource values and values are
	 * Security Master column names.
	 */
	private static final Map<String, String> idSourceToColumnMap = getIdSourceToColumnMap();

	public UpdateIOISymbolTranslator() 
	{
		Log.notice(getClass().getName(), "<init>", "Translator version : " + TRANSLATOR_VERSION);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setIOISpecificData(com.brirador.message.IOI)
	 */
	@Override
	public IOI setIOISpecificData(IOI ioi) throws Exception 
	{
		String idSource = ioi.IDSource;
		final String securityID = ioi.SecurityID;

		// If the map doesn't contain any value then consider the ID source as
		// column name
		String idSourceColName = idSourceToColumnMap.get(idSource);
		// An IDSource with no entry is used unchanged as the column name, so IDSource "4" and
		// IDSource "ISIN" both query column "ISIN". A null IDSource finds no entry and stays null,
		// so the blank check below sends it to the superclass.
		if(idSourceColName != null)
		{
			idSource = idSourceColName;
		}

		/**
		 * If IOI's security id value or id source is blank then return the translated IOI by calling super's class
		 * version.
		 */
		if(StringUtils.isBlank(securityID) || StringUtils.isBlank(idSource))
		{
			Log.debug(getClass().getName(), "setIOISpecificData", "No security ID/ID source found for IOI : "
					+ getKey(ioi) + " ID Source : " + idSource + " Security ID : " + securityID);
			return super.setIOISpecificData(ioi);
		}

		// Get the securities that match the column-value pair.
		final Collection<Security> securities = SecurityMaster.getInstance().getSecurityByField(idSource,
				securityID);

		// If security(ies) not found then fall back to the super class translation.
		if(securities == null || securities.isEmpty())
		{
			Log.debug(getClass().getName(), "setIOISpecificData", "No security found for security ID : "
					+ securityID + " given in the IOI : " + getKey(ioi));
			return super.setIOISpecificData(ioi);
		}

		// If more than one security is found then use the one with the same currency as the IOI.
		if(securities.size() > 1)
		{
			// Currency match ignores case, and a null IOI currency matches a security whose
			// currency is also null. The first match in the collection's iteration order wins.
			for(final Security secu : securities)
			{
				if(StringUtils.equalsIgnoreCase(secu.getCurrency(), ioi.Currency))
				{
					final String symbol = secu.getSymbol();
					Log.debug(getClass().getName(), "setIOISpecificData", "Multiple securities found for IOI : "
							+ getKey(ioi) + " with security ID : " + securityID
							+ ". Updating symbol on IOI with symbol : " + symbol + " based on IOI currency : "
							+ ioi.Currency);
					// Changes the IOI passed in and returns that same object.
					ioi.setSymbolWithSuffix(symbol);
					return ioi;
				}
			}
		}

		// Otherwise update the symbol on IOI with the first security's symbol.
		ioi.setSymbolWithSuffix(securities.iterator().next().getSymbol());
		return ioi;
	}

	/**
	 * Used only in log messages, formatted as SenderCompID:IOIID.
	 */
	private static String getKey(IOI ioi)
	{
		return ioi.SenderCompID + ":" + ioi.IOIID;
	}

	/*
	 * Keys of the following map are IDSource values. values are the corr. column names in Security
	 * Master.
	 */
	private static Map<String, String> getIdSourceToColumnMap()
	{
		final Map<String, String> idSourceMap = new HashMap<String, String>();
		idSourceMap.put("1", "CUSIP");
		idSourceMap.put("2", "SEDOL");
		idSourceMap.put("3", "QUIK");
		idSourceMap.put("4", "ISIN");
		idSourceMap.put("5", "RIC");
		return idSourceMap;
	}
}
