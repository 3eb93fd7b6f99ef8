package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;
import com.portware.currency.data.CurrencyData;
import com.portware.currency.data.CurrencyDataConfigManager;
import com.portware.library.util.StringUtils;
import com.portware.utils.translators.GetMessageField;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * <p>This Translator handles Major Minor currency. It handles orders that are
 * received both in Major currency and Minor currency and converts them to the
 * currency configured for the order's destination.
 * 
 * <p>{@link DestinationData} is a container for the destination configuration,
 * which may be Major, Minor or a list of specific currencies.
 * 
 * <p>In case of Order cancel and Order replace the rate stored on the original
 * order is applied again. Executions of converted orders are converted back
 * with the inverse rate.
 * 
 * <p>The following tags are used in this framework.
 * 
 * <p>-12023(CurrencyRateUDF) : Used to store the Rate used for Converting Order. Also used to
 * identify if order is a Converted Order in case of OrderReplace/Cancel and 
 * Execution.
 * 
 * <p>-12001(Currency Conversion):This UDF contains Y for Orders that are 
 * converted.
 * 
 * <p>-12024(Converted Currency) : This UDF contains original currency of order, 
 * will be used to set the currency of executions of the converted order.
 **/

public class MajorMinorCurrencyTranslator extends Fix42Translator {

    private static final String CLASS_NAME = MajorMinorCurrencyTranslator.class.getSimpleName();

    private static final int SYMBOL = 55;
    
    private final ApplicationProperties appProp = ApplicationProperties.getInstance();

    private final String USER = ZConnection.getInstance().getUserProfile().getUserId();

    private final String APP_ID = MajorMinorCurrencyTranslator.class.getSimpleName();
    
    private DestinationCurrencyPreferenceManager destinationDataConfigManager = DestinationCurrencyPreferenceManager.getInstance();

	protected final int MAJORMINOR_CURRENCY_CONVERTED_UDF = -12001;

	private final int CURRENCY_RATE_UDF = -12023;

	private final int CURRENCY_BACKUP_UDF = -12024;

	private Properties currentProps = new Properties();
	private CurrencyDataConfigManager currencyDataConfigManager = CurrencyDataConfigManager.getInstance();

	/**
	 * Read once at construction. Later property changes do not alter the rounding.
	 */
	private final int numPriceDecimals = PropertyFile.getInstance().getLimitPriceDecimals();
	
    private final Integer TAG_PEG_DIFFERENCE = 211;
    private final Integer TAG_STRIKE_PRICE = 202;
    private final Integer TAG_COMMISSION = 12;
    private final Integer TAG_COMMISSION_TYPE = 13;
    private Map<String, Map<Integer, String>> msgTypeDefaultTagValuesMap;
	
    public MajorMinorCurrencyTranslator() {
		Log.notice(CLASS_NAME, "version", getVersion());
		loadProperties(true);
		initializeApplicationPropertiesListener();
	    populateDefaultCurrencyValues();
	}
    
    public String getVersion() {
        return "1.8_10-25-2016_CSUI-ADUJJ6";
    }
    
    private void initializeApplicationPropertiesListener() {

        Log.notice(CLASS_NAME, "initializeApplicationPropertiesListener", "Listening to app properties");
        // The listener only reacts to a Map whose source and target are "ApplicationProperties"
        // and whose value is "clearCache". The cache is cleared first, so the reload reads fresh
        // data.
        ClientSideProcessor.getInstance().addObjectListener(new ObjectListener(){
			public void handleObject(Object object) {
				if (object instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> m = (Map<String, Object>) object;
					try {
						if ("ApplicationProperties".equals(m.get("source"))
								&& "ApplicationProperties".equals(m.get("target"))
								&& "clearCache".equals(m.get("value"))) {
							// Clear the AppProp cache, load props.
							ApplicationProperties.getInstance().clearCache();
	                        loadProperties(false);
	                    }
					} catch (Exception e) {
						Log.error(CLASS_NAME, "initializeApplicationPropertiesListener", e);
					}
				}
			}

        });
    }
    
    /*
     * The loaded properties are saved locally and used for comparison, so they are
     * only saved again when they have changed.
     */
    private void loadProperties(final boolean isRefreshColumnNames) {
    	final String methodName = "loadProperties";
		try {
			Map<?, ?> appData = appProp.getEffectiveData(USER);
			if (appData == null) {
				return;
			}
			Properties mapData = (Properties)appData.get(APP_ID);
			if (mapData == null) {
				return;
			}
			// Properties are saved again only when they differ from the cached copy.
			if (isPropertiesChanged(APP_ID, currentProps, mapData)) {
			    for (Map.Entry<?, ?> entry : mapData.entrySet()) {
			    	String key = (String)entry.getKey();
			    	String value = (String)entry.getValue();
			    	if (!StringUtils.nullOrEmpty(key) && !StringUtils.nullOrEmpty(value)) 
			    	{
			    		key = key.trim();
			    		value = value.trim();
			    	}
			    }
			  
			    saveProperties_APPID(mapData);
			}
		} catch (final Throwable t) {
			Log.error(CLASS_NAME, methodName, t);
		}
    }

    /*
     * This map is static configuration, cannot be configured from Preferences.
     */
    private void populateDefaultCurrencyValues() {
        // "D" and "G" share one default map, so a change to it affects both message types.
        msgTypeDefaultTagValuesMap = new HashMap<String, Map<Integer, String>>();
        Map<Integer, String> orderTagDefaultValueMap = new HashMap<Integer, String>();
        orderTagDefaultValueMap.put(TAG_PEG_DIFFERENCE, "-1000.0");
        orderTagDefaultValueMap.put(TAG_STRIKE_PRICE, "-1.0");
        orderTagDefaultValueMap.put(TAG_COMMISSION, "-1.0");
        msgTypeDefaultTagValuesMap.put("D", orderTagDefaultValueMap);
        msgTypeDefaultTagValuesMap.put("G", orderTagDefaultValueMap);
    }
    
    /*
     * Compares the locally cached properties with the latest ones.
     */
	private boolean isPropertiesChanged(final String appid, final Properties currProp, final Properties changedProp)
																							throws Exception {
		// Equal sets, or both null, mean no change. Any other combination counts as a change.
		if (changedProp != null) {
			if (changedProp.equals(currProp)) {
				return false;
			}
		} else {
			if (null == currProp) {
				return false;
			}
		}
		return true;
	}
	
    /*
     * For each property updated, save the latest changes locally
     */
    private void saveProperties_APPID(final Properties prop) {
        if (currentProps != null) {
            currentProps.clear();
            if (prop != null) {
                currentProps.putAll(prop);
            }
        }
    }    

	  /*
	   * Translation in case of Order specific data from Order to be set or override like Symbol,Price, Account etc..
	   */
	  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
	      // The base Fix42 translation runs first, so the currency conversion works on its output.
	      order = (ZOrder)(super.setOrderSpecificData(order));
	      
	      processOrderDestination(order);
	      
	      return order;
	  }
	  
	/**
	 * Process the order, if destination of order line up with configuration of
	 * Major Minor currency configuration, the form final decision on converting
	 * or not.
	 */
	private void processOrderDestination(final ZOrder order) {
		
		// Only destinations known to DestinationCurrencyPreferenceManager are converted.
		// processOrderCurrency relies on this check, because it reads the destination data without
		// a null test.
		String destinationName = order.getDestinationName();
		if (!isDestinationConfigured(destinationName)) {
			return;
		}
		
        // The symbol preference is applied before the security lookup, so the lookup uses the
        // preferred form of symbol and suffix.
        String symbol = SymbolPreferences.applyPreference(order.getSymbolWithSuffix());

        Security security = SecurityMaster.getInstance().getSecurity(symbol);
		processOrderCurrency(order, security);
	}
	  
	  private boolean isDestinationConfigured(String destinationName) {
	      return destinationDataConfigManager.isDestinationConfigured(destinationName);
	  }
	   
	/**
	 * Will get original order uses this data for order replace.
	 * 
	 * @param ordReplace
	 */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		Ticket outbounder = (Ticket)ZConnection.getTicketStore().get(ordReplace.TicketID);
		
		/* If original ticket was not found, the replace is passed on unchanged. */
		if (outbounder != null) {

			ZOrder originalOrder = outbounder.getOrder();
			// The rate stored on the original order is reused, so a replace or cancel is converted
			// exactly as the order was. A missing or non-positive rate means the order was not
			// converted, and the message passes unchanged.
			Double appliedRate = getAppliedRate(originalOrder);
			if (appliedRate != null) {
				applyRateToFixTags(ordReplace, appliedRate);
				/* Get the currency for replace requests */
				ordReplace.Currency = originalOrder.Currency;
			}
		}
		
		return ordReplace;
	}
    /**
     * OrderCancel is processed similar to OrderReplace.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        // Ticket is found from the passed TicketID, containing the
        // original order, from which the applied rate is taken
        Ticket outbounder = (Ticket)ZConnection.getTicketStore().get(ordCancel.TicketID);
        if (outbounder != null) {
            ZOrder originalOrder = outbounder.getOrder();
            Double appliedRate = getAppliedRate(originalOrder);
            if (appliedRate != null) {
                applyRateToFixTags(ordCancel, appliedRate);
            }
        }
        return ordCancel;
    }

	/**
	 * Handles the execution field specific data. 
	 * For converted orders, the configured tags are converted back with the
	 * inverse rate and the original currency is restored.
	 * @param exec execution message to modify
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec = (Execution) super.setExecutionSpecificData(exec);

		
		Ticket outbounder = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
		if (outbounder != null) {
			ZOrder orig = outbounder.getOrder();
			if (orig != null) {
				exec = (Execution)exec.copy();
				Double appliedRate = getAppliedRate(orig);
				if (appliedRate != null) {
					// The stored rate is the one actually applied to the order, so its inverse
					// restores the order currency. For example, a stored rate of 0.01 turned 250
					// into 2.5, and an execution at 2.5 becomes 2.5 * 100 = 250.
					applyRateToFixTags(exec, 1 / appliedRate);
					// The currency is restored from the backup UDF that setOrderCurrency wrote
					// before it overwrote Currency.
					exec.Currency = orig.getUserDefinedField(CURRENCY_BACKUP_UDF);
				}
			}
		}
		
		return exec;
	}
	
	private Double getAppliedRate(final ZOrder originalOrder) {
 
		final String currencyRate = originalOrder.getUserDefinedField(CURRENCY_RATE_UDF);
		if (StringUtils.notNullOrEmpty(currencyRate)) {
			try {
				final Double rate = Double.parseDouble(currencyRate.trim());
				// A zero or negative rate counts as no conversion. This also keeps the division at
				// the execution step away from zero.
				if (!Quant.greater(rate, 0.0)) {
					return null;
				}
				return rate;
			} catch (NumberFormatException nfe) {
				Log.error(CLASS_NAME, "getAppliedRate", String.format(
						"Error occured while parsing currency rate %s from original order [clordid=%s].", currencyRate,
						originalOrder.getClOrdID()));
			}
		}
		return null;
	}
	
	/*
	 * Multiplies the value of each configured tag by the rate; tags without a
	 * valid numeric value are skipped.
	 */
	@SuppressWarnings("unchecked")
	private void applyRateToFixTags(final Message message, final Double rate) {
	      List<Integer> tagList = currencyDataConfigManager.getTagList();
	      String symbol = GetMessageField.get(message, SYMBOL, message.getMsgType());
	      boolean isAllowNegativeZeroPrice = PropertyFile.getInstance().allowZeroNegativePrice(symbol);
		  
		  /* Only the configured tags are converted */
		  if (tagList != null) {
		      StringBuilder sb = new StringBuilder("OrderId [").append(message.getClOrdID()).append(" [").append(symbol).append("] ");
		      for (Integer tag : tagList) {
	              String msgFieldValue = GetMessageField.get(message, tag, message.getMsgType());
	              // Double.toString(Double.NaN) is "NaN", so tags holding that text are skipped
	              // along with empty ones.
	              if (StringUtils.nullOrEmpty(msgFieldValue) || Double.toString(Double.NaN).equals(msgFieldValue)) {
	                  continue;
	              }
	              // When zero and negative prices are allowed, a value equal to the
	              // per-message-type default is left as is. Only "D" and "G" have defaults. The
	              // match is on the exact string, so "-1000" does not match "-1000.0".
	              if (isAllowNegativeZeroPrice) {
	                  Map<Integer, String> defaultTagValuesMap = msgTypeDefaultTagValuesMap.get(message.getMsgType());
	                  if (defaultTagValuesMap != null) {
	                      String defaultValue = defaultTagValuesMap.get(tag);
	                      if (msgFieldValue.equals(defaultValue)) {
	                          continue;
	                      }
	                  }
	              }
	              try {
	                  Double doubleValue = Double.parseDouble(msgFieldValue);
	                  // When zero and negative prices are not allowed, values at or below zero
	                  // stay unchanged.
	                  if (isAllowNegativeZeroPrice == false && Quant.lessEquals(doubleValue, 0d)) {
	                      continue;
	                  }
	                  // Commission of commission type 2 is not converted.
	                  if (tag == TAG_COMMISSION) {
	                      String commissionTypeValue = GetMessageField.get(message, TAG_COMMISSION_TYPE, message.getMsgType());
	                      if ("2".equals(commissionTypeValue)) {
                              continue;
                          }
	                  }
                      // The product is rounded to the configured limit price decimals. For
                      // example, 250 * 0.01 gives 2.5.
                      doubleValue = Fields.format_double(doubleValue * rate, numPriceDecimals);
			   			String stringValue = doubleToString(doubleValue);
	                  // The converted value overwrites the field of that tag number on the same
	                  // message.
	                  message.setUserDefinedField(tag, stringValue);
	                  sb.append(String.format("Tag [%d] updated.  Was [%s] now [%s]", tag, msgFieldValue, stringValue));
	              }
	              catch (Exception e) {
	                  // A value that does not parse is logged and left unchanged, and the
	                  // remaining tags are still processed.
	                  Log.notice(CLASS_NAME, "applyRateToFixTags", String.format("Tag %s does not contain a valid value %s.", tag, msgFieldValue));
	              }
	          }
	          Log.notice(CLASS_NAME, "applyRateToFixTags", sb.toString());
	      }
	}

	/**
	 * This method is used to avoid appending the E notation, This method works
	 * for positive and negative double values.
	 */
	private String doubleToString(double d) {
		String value = Double.toString(d);
		// Double.toString switches to E notation below 1e-3 and from 1e7 upwards. For example,
		// "1.0E-4" becomes "0.00010".
		if (value.contains("E")) {
			value = new BigDecimal(value).toPlainString();
		}
		return value;
	}
	/**
	 * Takes the order's currency and looks up its linked major entries. A null or empty list gives
	 * null, and when there are several entries the first one wins.
	 */
	private CurrencyData getMatchingLinkedMinorRateMap(String minorOrderCurrency) {
		List<CurrencyData> matchingMajorCurrencyDataList = currencyDataConfigManager.getMajorCurrencyList(minorOrderCurrency);
		if (matchingMajorCurrencyDataList == null) {
			return null;
		}
		if (matchingMajorCurrencyDataList.size() == 1) {
			return matchingMajorCurrencyDataList.get(0);
		}
		if (matchingMajorCurrencyDataList.size() == 0) {
			Log.warning(CLASS_NAME, "getMatchingLinkedMinorRateMap", "Unexpected.  There are no Minor currencies for Major " + minorOrderCurrency + ".  No conversion wiil occur.");
			return null;
		}
		Log.warning(CLASS_NAME, "getMatchingLinkedMinorRateMap", "Unexpected.  There are multiple Minor currencies for Major " + minorOrderCurrency + ".  Returning first in list.");
		return matchingMajorCurrencyDataList.get(0);
	}
	
	/**
	 * Takes the order's currency and looks up its linked minor entries. A null or empty list gives
	 * null, and when there are several entries the first one wins.
	 */
	private CurrencyData getMatchingLinkedMajorRateMap(String majorOrderCurrency) {
		List<CurrencyData> majorCurrencyDataList = currencyDataConfigManager.getMinorCurrencyList(majorOrderCurrency);
		if (majorCurrencyDataList == null) {
			return null;
		}
		if (majorCurrencyDataList.size() == 1) {
			return majorCurrencyDataList.get(0);
		}
		if (majorCurrencyDataList.size() == 0) {
			Log.warning(CLASS_NAME, "getMatchingLinkedMajorRateMap", "Unexpected.  There are no Major currencies for Minor " + majorOrderCurrency + ".  No conversion wiil occur.");
			return null;
		}
		Log.warning(CLASS_NAME, "getMatchingLinkedMajorRateMap", "Unexpected.  There are multiple Major currencies for Minor " + majorOrderCurrency + ".  Returning first in list.");
		return majorCurrencyDataList.get(0);
	}

	private enum CURRENCY_TYPE {MAJOR, MINOR};

	private void setOrderCurrency(ZOrder order, CURRENCY_TYPE orderCurrencyType, Double rate, String securityCurrency) {
		String originalOrderCurrency = order.Currency;

		if (CURRENCY_TYPE.MAJOR == orderCurrencyType) {
			// For a conversion to major the configured rate is inverted. The inverted value is
			// what gets stored below, so replaces, cancels and executions need no knowledge of the
			// direction.
			rate = 1 / rate;
			applyRateToFixTags(order, rate);
		} else if (CURRENCY_TYPE.MINOR == orderCurrencyType) {
			applyRateToFixTags(order, rate);
		}
		
		order.setUserDefinedField(CURRENCY_RATE_UDF, doubleToString(rate));
		// This must run before Currency is overwritten on the next line, or the backup would hold
		// the converted currency.
		order.setUserDefinedField(CURRENCY_BACKUP_UDF, order.Currency);
		order.Currency = securityCurrency;
		// The CURRENCY_RATE_UDF written above is what later messages test. This flag only marks
		// the order.
		order.setUserDefinedField(MAJORMINOR_CURRENCY_CONVERTED_UDF, "Y");
		Log.notice(
				CLASS_NAME,
				"setOrderCurrency",
				String.format(
						"Order [clordid=%s] is received in %s currency %s. Found the matching currency %s at rate %s",
						order.getClOrdID(), orderCurrencyType, originalOrderCurrency, securityCurrency, rate));
	}

	/**
	 * Returns true when the order is already in the destination's currency type or has been
	 * converted. Returns false when the feature is off or no linked currency matches.
	 */
	protected boolean processOrderCurrency(ZOrder order, Security security) {
		
		boolean isMajorMinorCurrencyConfigured = currencyDataConfigManager.isMajorMinorCurrencyConfigured();
		
		if(!isMajorMinorCurrencyConfigured)
		{
			return false;
		}
		
		// check the order destination to see if it is major or minor
		DestinationData destinationData = destinationDataConfigManager.getDestinationData(order.getDestinationName());

		if (destinationData.isMajor()) {
			// An order already in a major currency is sent unchanged.
			if (isOrderMajor(order.Currency)) {
				return true;
			} else {
				// get the minor currency
				String minorCcy = order.Currency;
				CurrencyData currencyData = getMatchingLinkedMinorRateMap(minorCcy);
				if (currencyData != null) {
					setOrderCurrency(order, CURRENCY_TYPE.MAJOR, currencyData.getRate(), currencyData.getMajorCurrency());
					return true;
				}
			}
		} else if (destinationData.isMinor()) {
			if (isOrderMinor(order.Currency)) {
				return true;
			} else {
				CurrencyData currencyData = getMatchingLinkedMajorRateMap(order.Currency);
				if (currencyData != null) {
					setOrderCurrency(order, CURRENCY_TYPE.MINOR, currencyData.getRate(), currencyData.getMinorCurrency());
					return true;
				}
			}
		} else {
			// Do we have a major that matches any of the currencies in forward
			// mapping?
			List<CurrencyData> matchingMajors = currencyDataConfigManager.getMajorCurrencyList(order.Currency);
			if (matchingMajors != null) {
				for (CurrencyData currencyData : matchingMajors) {
					if (destinationData.isSpecificListed(currencyData.getMajorCurrency())) {
						setOrderCurrency(order, CURRENCY_TYPE.MAJOR, currencyData.getRate(), currencyData.getMajorCurrency());
						return true;
					}
				}
			}
			// check if there is a minor that matches any of the major currencies
			List<CurrencyData> matchingMinors = currencyDataConfigManager.getMinorCurrencyList(order.Currency);
			if (matchingMinors != null) {
				for (CurrencyData currencyData : matchingMinors) {
					if (destinationData.isSpecificListed(currencyData.getMinorCurrency())) {
						setOrderCurrency(order, CURRENCY_TYPE.MINOR, currencyData.getRate(), currencyData.getMinorCurrency());
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * A currency counts as major when at least one minor is linked to it.
	 */
	private boolean isOrderMajor(String currency) {
		List<CurrencyData> minorCurrencyList = currencyDataConfigManager.getMinorCurrencyList(currency);
		return (minorCurrencyList != null && !minorCurrencyList.isEmpty());
	}
	/**
	 * A currency counts as minor when at least one major is linked to it.
	 */
	private boolean isOrderMinor(String currency) {
		List<CurrencyData> majorCurrencyList = currencyDataConfigManager.getMajorCurrencyList(currency);
		return (majorCurrencyList != null && !majorCurrencyList.isEmpty());
	}

}
