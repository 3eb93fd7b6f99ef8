/*
 * Adds extra tag values to outbound new orders and replaces, chosen by destination. The
 * constructor reads a config file once into destinationToTagValuesMap. Each order or replace then
 * runs through the ESPBaseTranslator step, gets tag 9948 from the security master's exchange for
 * its symbol, and finally gets every tag configured for its destination name. Because the
 * configured tags are written last, a config entry for 9948 replaces the exchange value.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ESPToBrokersOutboundTranslator extends ESPBaseTranslator {
	
	/**
	 * Maps an upper-case destination name to a map of Integer tag to String value. It stays empty
	 * when the config file is missing, and holds only the destinations parsed before the first
	 * line that fails.
	 */
	protected Map destinationToTagValuesMap = new HashMap();
	private final char COLON = ':';
	private final String COMMA = ",";
	private final char EQUAL = '=';
	private int USER_TAG = 9948;
	private String className = this.getClass().getName();
    private String version = "12-11-2008";
    
    
    public ESPToBrokersOutboundTranslator() {
    	super();
      	Log.notice(className, "getVersion() ", version);
    	init();
		Log.notice(className, "getVersion() ", "Destination to tag Values:" + destinationToTagValuesMap);
	}
    
	private void init() {
		
		BufferedReader reader = null;
		try {
			String fileDir = PropertyFile.getInstance().getConfDir() + File.separator + "ESPToBrokersOutboundTranslatorConfig.txt";  
			File configFile = new File(fileDir);
			if (!configFile.exists())
			{
				Log.error("ESPToBrokersOutboundTranslator", "init", "\nESPToBrokersOutboundTranslator.txt " +
						"doesn't exist in the Conf directory!\nPlease supply the config file in the Conf directory and try again.");  
				return;					
			} else
			{
				reader = new BufferedReader(new FileReader(configFile));
				String data = reader.readLine();
				// Each line reads DEST:TAG=VALUE,TAG=VALUE; e.g. "mc: 100=ABC, 57=XY" stores "MC"
				// with {100=ABC, 57=XY}. Lines with no colon, or with the colon first, are
				// skipped.
				while (data != null) {  ////MC:USERTAG=VALUE,USERTAG=VALUE,...
					
					int indexOfColon = data.indexOf(COLON);
					if (indexOfColon > 0)
					{
						String destination = data.substring(0, indexOfColon).trim();
						String tagValuesString = data.substring(indexOfColon + 1);
						String tagValues[] = tagValuesString.split(COMMA);
						if (tagValues.length > 0)
						{
							Map tagValueMap = new HashMap();
							for (int i = 0; i < tagValues.length; i++)
							{
								int indexOfEqual = tagValues[i].indexOf(EQUAL);
								// A pair with no '=' or a non-numeric tag throws here. The catch
								// below logs it and stops reading, so later lines are lost but
								// earlier destinations stay.
								String tag = tagValues[i].substring(0, indexOfEqual).trim();
								int tagNumber = Integer.parseInt(tag);
								String value = tagValues[i].substring(indexOfEqual + 1).trim();
								tagValueMap.put(new Integer(tagNumber), value);
							}
							// A destination repeated on a later line replaces the earlier map
							// rather than merging with it.
							destinationToTagValuesMap.put(destination.toUpperCase(), tagValueMap);
						}
					}

					data = reader.readLine();
				}
			}
		} catch (Throwable t) {
			Log.error("ESPToBrokersOutboundTranslator", "init", t);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e1) {
				Log.error(this.getClass().getName(), "init", e1);
			}
		}
	}
	
	  /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The symbol is taken from the incoming order before the base step runs, and that value is
        // used for the security lookup.
        String symbol = ord.getSymbolWithSuffix();
        ord = (ZOrder) super.setOrderSpecificData(ord);
        
        com.brirador.base.Security security = com.brirador.utils.SecurityMaster.getInstance().getSecurity(symbol);
        if (security != null)
        {
        	if (security.getExchange() != null)
        	{
                ord.setUserDefinedField(USER_TAG, security.exchange);
        	}
        }
        
        // The lookup is upper-cased like the keys, so destination matching ignores case.
        Map tagValuesMap = (HashMap)destinationToTagValuesMap.get(ord.getDestinationName().toUpperCase());
        if (tagValuesMap != null && tagValuesMap.size() > 0)
        {
        	Set tagSet = tagValuesMap.keySet();
        	Iterator iter = tagSet.iterator();
        	while (iter.hasNext())
        	{
        		Integer tag = (Integer)iter.next();
        		String value = (String)tagValuesMap.get(tag);
        		ord.setUserDefinedField(tag.intValue(), value);
        	}
        }

        return ord;
    }

	  /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Same steps as for new orders, except tag 9948 is set whenever a security is found,
        // without checking that its exchange is non-null.
        String symbol = ord.getSymbolWithSuffix();
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        Security security = SecurityMaster.getInstance().getSecurity(symbol);
        if (security != null)
        {
            ord.setUserDefinedField(USER_TAG, security.exchange);
        }
        
        Map tagValuesMap = (HashMap)destinationToTagValuesMap.get(ord.getDestinationName().toUpperCase());
        if (tagValuesMap != null && tagValuesMap.size() > 0)
        {
        	Set tagSet = tagValuesMap.keySet();
        	Iterator iter = tagSet.iterator();
        	while (iter.hasNext())
        	{
        		Integer tag = (Integer)iter.next();
        		String value = (String)tagValuesMap.get(tag);
        		ord.setUserDefinedField(tag.intValue(), value);
        	}
        }

        return ord;
    }
}
