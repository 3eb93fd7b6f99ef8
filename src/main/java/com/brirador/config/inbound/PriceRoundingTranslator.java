/*
 * Rounds the last price of inbound executions to a per-security decimal precision.
 * setExecutionSpecificData copies each execution that has a nonzero last price and finds its
 * inbound ticket. It reads the security's value from a configurable security-master column and
 * maps that value through the DecimalPrecisionMapping custom mapping table to a precision. When
 * rounding changes LastPx, it rewrites that field on the copy. The default precision, the lookup
 * column and the side-based rounding flag come from application properties for the GLOBAL user,
 * keyed by the runtime class name. They are loaded in the constructor and reloaded whenever a
 * clearCache notification shows that the stored map changed.
 */
package com.brirador.config.inbound;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.config.AbstractTranslator;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.portware.configuration.mapping.CustomMappingAccess;
import com.brirador.config.ApplicationProperties;

import java.util.Map;

public class PriceRoundingTranslator extends AbstractTranslator 
{

	/**
	 * Shared properties singleton, read both at load time and by the change check.
	 */
	private final ApplicationProperties appProp = ApplicationProperties.getInstance(); 

	/**
	 * User key passed to getEffectiveData, so one set of properties applies to every ticket.
	 */
	private final String USER = "GLOBAL";

	private final String SMF_LOOKUP_COLUMN           = "SMFLookUpColumn";
	private final String DEFAULT_DECIMAL_PRECISION   = "DefaultDecimalPrecision";
	private final String SIDE_BASED_ROUNDING         = "SideBasedRounding";
	private final String CUSTOM_MAPPING_TABLE 	     = "DecimalPrecisionMapping";

	/**
	 * These three settings are only written inside loadApplicationProperties, which first resets
	 * them to the defaults below.
	 */
	private String smfColumnName;
	private int    defaultDecimalPrecisionInt;
	private boolean sideBasedRounding;

	private static final int DEFAULT_DECIMAL_PRECISION_INT  						      = 0;
	private static final String DEFAULT_SMF_COLUMN_NAME 							 	  = "EXCHANGE";
	private static final boolean DEFAULT_SIDE_BASED_ROUNDING = true;
	/**
	 * Snapshot of the map last loaded for this class; isApplicationPropChanged compares against it
	 * to decide whether a reload is needed.
	 */
	private Map currentAppProperties;

	/**
	 * Runtime simple name, so a subclass would read its properties under its own class name rather
	 * than this one.
	 */
	private String CLASS_NAME = getClass().getSimpleName();

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
    {
        Double lastPrice     = exec.getLastPrice();

        // A null or zero price is returned untouched, because there is nothing to round.
        if (lastPrice != null && lastPrice != 0) 
        {
            // Rounding is applied to a copy, so the caller's original execution keeps its
            // unrounded price; the copy is returned even when no rounding happens.
            Execution execCopy = (Execution)exec.copy();
            exec               = loadAndSetDecimalPrecisionProp(execCopy);
        }

        return exec;
    }

    public PriceRoundingTranslator()
    {
        // The listener is registered before the first load, so a clearCache arriving during
        // construction triggers a change check.
        setApplicationPropertiesListener();
        loadApplicationProperties();
    }

    /**
     * Listen to properties changed callback and reset local properties if needed.
     */
    private void setApplicationPropertiesListener() 
    {
        ClientSideProcessor.getInstance().addObjectListener( new ObjectListener() 
        {
            public void handleObject(Object object) 
            {
                if ( object instanceof Map ) 
                {
                    try
                    {
                        Map map = (Map)object;

                        if( "ApplicationProperties".equals(map.get("source")) &&
                            "ApplicationProperties".equals(map.get("target")) &&
                            "clearCache"           .equals(map.get("value"))   ) 
                        {
                            // The cache is cleared before the comparison so that getEffectiveData
                            // returns the new data rather than the stale cached map.
                            ApplicationProperties.getInstance().clearCache();
                            boolean isChanged = isApplicationPropChanged();
                            if(isChanged)
                            {
                               loadApplicationProperties();
                            }
                        }
                    }
                    catch(Throwable t)
                    {
                        Log.error(CLASS_NAME,"setApplicationPropertiesListner() -- handleObject()","Error in loading the changes in Application properties.", t);
                    }
                }
            }
        });
    }
    
    private boolean isApplicationPropChanged() 
    {
    	boolean result = false;
        try
        {
	    	// Get the properties
	    	Map<?,?> appData = appProp.getEffectiveData(USER);
			if (appData != null) 
			{
				Map<?,?> mapData = (Map)appData.get(CLASS_NAME);
				if (mapData != null) 
				{
					// Compares the whole map, so a change to any key for this class, including
					// unrelated ones, triggers a full reload.
					result= !mapData.equals(currentAppProperties);
				}
				else
				{
					// Both missing means nothing changed; properties removed since the last load
					// count as a change so the defaults are restored.
					if( currentAppProperties == null)
					{
						result =  false;
					}
					else
					{
						result= true;
						Log.notice(CLASS_NAME, "isApplicationPropChanged()","No Application properties has been found for {0}.",new Object[] { CLASS_NAME });
					}
				}

			}
			else
			{
				result = true;
				Log.notice(CLASS_NAME, "isApplicationPropChanged()","No Application properties has been found for {0} user.", new Object[]{ USER });
			}
        }
        catch(Throwable t)
        {
        	// An error is treated as a change, so the next step reloads and falls back to the
        	// defaults instead of keeping possibly stale values.
        	result = true;
            Log.error(CLASS_NAME, "isApplicationPropChanged()", "Exception while checking if app properties changed", t);
        }

        return result;
    }

    /**
     * Synchronized with loadApplicationProperties so smfColumnName and the default are never read
     * halfway through a reload.
     */
    private synchronized Integer getDecimalPrecision(Ticket inboundTicket) 
	{
		// Every failure path (unknown security, blank column value, missing or non-numeric
		// mapping, exception) returns this configured default.
		int tempPrecision = defaultDecimalPrecisionInt;
		try 
		{
			Security security = SecurityMaster.getInstance().getSecurity(inboundTicket.getSymbol());

			if (security != null) 
			{
				String exchangeName = SecurityMaster.getColumnData(security, smfColumnName);

				if(!StringUtils.isNullOrWhitespace(exchangeName)) 
				{
					String decimalPrecision = (String)CustomMappingAccess.getMappedValue(CUSTOM_MAPPING_TABLE,exchangeName);

					if(!StringUtils.isNullOrWhitespace(decimalPrecision)) 
					{
						try 
						{
							// A negative mapped value is accepted here; the caller's
							// greater-than-zero check then treats it, like zero, as no rounding.
							tempPrecision = Integer.parseInt(decimalPrecision);
						}
						catch(NumberFormatException e) 
						{
							Log.error(CLASS_NAME, "getDecimalPrecision()", "Decimal precision not configured properly in {0} for {1}",new Object[] {CUSTOM_MAPPING_TABLE, exchangeName, e});
						}
					}
					else 
					{
						Log.notice(CLASS_NAME, "getDecimalPrecision()","Decimal precision is not configured correctly in Custom Mapping Table: -  "+CUSTOM_MAPPING_TABLE+" for Exchange: - "+exchangeName);
					}

				}
			}
			else 
			{
				Log.notice(CLASS_NAME, "getDecimalPrecision()", "Security not found for symbol " + inboundTicket.getSymbol());
			}
		}
		catch(Throwable t) 
		{
			Log.error(CLASS_NAME,"getDecimalPrecision(exec)","Error while geting decimal precision based on execution for inboundTicket ID :- {0}", new Object[]{inboundTicket.getID(),t});
		}

		return tempPrecision;
	}

	private Execution loadAndSetDecimalPrecisionProp(Execution exec)
	{
		try 
		{
			Ticket inboundTicket = ZConnection.getInboundTicketStore().get(exec.getTicketID());
			if(inboundTicket != null)
			{
				int precisionUsed = getDecimalPrecision(inboundTicket);

				// With the shipped default of 0, prices are only rounded for exchanges that have a
				// positive entry in the mapping table or a positive configured default.
				if(precisionUsed > 0)
				{
					Double roundedPrice = getRoundedPrice(exec,precisionUsed);
					Double lastPrice = exec.getLastPrice();
					// Compares raw bits, so the price is rewritten only when the rounded double
					// differs exactly; for example, 10.125 rounded to 2 places yields a different
					// value and is replaced.
					if( Double.doubleToRawLongBits(lastPrice) != Double.doubleToRawLongBits(roundedPrice) )
					{
						Log.notice(CLASS_NAME, "loadAndSetDecimalPrecisionProp(exec)", "Last Price and Rounded Price are different and Rounded by  Decimal Precision. Last Price:- " + lastPrice + "  Rounded Price:- " + roundedPrice+"and ,decimalPrecision:- "+precisionUsed );
						exec.LastPx = roundedPrice;
					}
				}
				else
				{
					Log.notice(CLASS_NAME, "loadAndSetDecimalPrecisionProp(exec)", "No rounding is applied for symbol :- {0} with execId :- {1}",new Object[]{exec.getSymbolWithSuffix(), exec.getExecID()});
				}
			}
			else
			{
				Log.notice(CLASS_NAME, "loadAndSetDecimalPrecisionProp(exec)","Inbound ticket not found for ticket ID :- {0}", new Object[]{exec.getTicketID()} );
			}
		}
		catch(Throwable t) 
		{
			Log.error(CLASS_NAME,"loadAndSetDecimalPrecisionProp(exec)","Error in loading and setting the decimal precision properties.", t);
		}
		return exec;
	}

	private double getRoundedPrice(Execution exec, int decimalPrecision)
	{
		// The code is 3 when side-based rounding is off; when it is on, buys get 2 and all other
		// sides get 1.
		int rounding;
		Double lastPrice = exec.getLastPrice();
		String side      = exec.getSide();
		// Rounding mode codes passed to Fields.formatPrice
		if(sideBasedRounding)
		{
			if(Fields.isBuySide(side)) 
			{
				rounding = 2;
			}
			else 
			{
				rounding = 1;
			}
		}
		else 
		{
			rounding = 3;
		}

		Double roundedPrice = Fields.formatPrice(lastPrice, decimalPrecision, rounding);
		return roundedPrice;
	}

    private synchronized void loadApplicationProperties() 
	{
        try
        {
            String defaultDecimalPrecision = "";
            String smfColumnName           = "";
            String sideBasedRounding       = "";

			// Every reload resets to defaults first, so a key removed from the properties reverts
			// to its default instead of keeping the old value.
			currentAppProperties        = null;
			defaultDecimalPrecisionInt  = DEFAULT_DECIMAL_PRECISION_INT;
			this.smfColumnName          = DEFAULT_SMF_COLUMN_NAME;
			this.sideBasedRounding      = DEFAULT_SIDE_BASED_ROUNDING;

			Map<?,?> appData = appProp.getEffectiveData(USER);
            if (appData != null) 
            {
                Map<?,?> mapData = (Map)appData.get(CLASS_NAME);

				if (mapData != null) 
                {
					currentAppProperties = mapData;

                    defaultDecimalPrecision = (String)mapData.get(DEFAULT_DECIMAL_PRECISION);
                    smfColumnName           = (String)mapData.get(SMF_LOOKUP_COLUMN);
                    sideBasedRounding       = (String)mapData.get(SIDE_BASED_ROUNDING);
                }
                else
                {
                    Log.notice(CLASS_NAME, "loadApplicationProperties()", "No Application properties has been found for {0}.", new Object[]{CLASS_NAME});
                }

            }
            else
            {
                Log.notice(CLASS_NAME, "loadApplicationProperties()", "No Application properties has been found for {0} user.", new Object[]{USER});
            }
            
            Log.info(CLASS_NAME, "loadApplicationProperties()", "Application properties of {0} user loaded for {1} :-  {2} = {3} , {4} = {5} , {6} = {7}", new Object[]{USER, CLASS_NAME,DEFAULT_DECIMAL_PRECISION,defaultDecimalPrecision,SMF_LOOKUP_COLUMN,smfColumnName,SIDE_BASED_ROUNDING,sideBasedRounding});

            if(!StringUtils.isNullOrWhitespace(defaultDecimalPrecision)) 
            {
                try 
                {
                	int defaultDecimalPrecisionInt = Integer.parseInt(defaultDecimalPrecision);
                	// Zero or above is accepted; for example, "-1" is logged and the default of 0
                	// is kept.
                	if(defaultDecimalPrecisionInt >= DEFAULT_DECIMAL_PRECISION_INT)
                	{
						this.defaultDecimalPrecisionInt = defaultDecimalPrecisionInt;
					}
					else
					{
						Log.notice(CLASS_NAME, "loadApplicationProperties()", "Incorrect {0} configured in application proprties.",new Object[] {DEFAULT_DECIMAL_PRECISION});
					}
                }
                catch(NumberFormatException e) 
                {
                    Log.error(CLASS_NAME, "loadApplicationProperties()", "DefaultDecimalPrecision is not an configured properly it should be an Integer.",e);
                }
            }

            if(!StringUtils.isNullOrWhitespace(smfColumnName)) 
            {
                this.smfColumnName = smfColumnName;
            }

			// Only a case-insensitive "false" disables side-based rounding; a missing, blank or
			// misspelled value leaves it on.
			if("false".equalsIgnoreCase(sideBasedRounding)) 
            {
                this.sideBasedRounding = false;
            }

            Log.info(CLASS_NAME, "loadApplicationProperties()", "Effective properties for {0} user loaded for {1}:-  {2} = {3}, {4} = {5}, {6} = {7}", new Object[]{USER, CLASS_NAME,DEFAULT_DECIMAL_PRECISION,defaultDecimalPrecisionInt,SMF_LOOKUP_COLUMN,this.smfColumnName,SIDE_BASED_ROUNDING,this.sideBasedRounding});
        }
        catch(Throwable t)
        {
            Log.error(CLASS_NAME, "loadApplicationProperties()", "Exception while loading app properties configuration", t);
        }
    }


	@Override
	public String getVersion()
	{
		return "$Id: PriceRoundingTranslator.java 241066 2017-04-05 22:00:29Z devuser $";
	}

}
