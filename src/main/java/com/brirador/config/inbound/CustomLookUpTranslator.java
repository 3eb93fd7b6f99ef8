/*
 * Translates inbound FIX orders so their symbol matches a security in the security master (SMF),
 * optionally converting prices between linked major and minor currencies, and undoes both for
 * follow-up messages. A new order is resolved from its SecurityID and IDSource in this order: by
 * symbol for IDSource 8 or 4, by a SEDOL, CUSIP or RIC column for 2, 1 or 5, then by a
 * configurable custom tag and SMF column, and finally by adding a new security to the SMF. A
 * successful match rewrites tags 55 and 65 and saves the inbound values, and any applied currency
 * rate, in user-defined fields on the order. Replaces, cancels and executions read those fields
 * back from the inbound ticket. They restore the client's symbol and apply the same rate, or its
 * inverse for executions. Behaviour flags live in per-security-type maps loaded from application
 * properties and replaced whole when a clearCache notice triggers a reload.
 */
package com.brirador.config.inbound;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.config.Fix42Translator;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;
import com.portware.currency.data.CurrencyData;
import com.portware.currency.data.CurrencyDataConfigManager;
import com.portware.library.util.StringUtils;
import com.brirador.config.ApplicationProperties;
import com.portware.utils.translators.GetMessageField;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Subclasses can override enrichSecurity, processOrderCurrency and createRejectOrderStatus. They
 * can also switch the protected volatile flags, since this class never changes them.
 */
public class CustomLookUpTranslator extends Fix42Translator {

	/**
	 * Keys read from this class's application-properties section. The column-name keys are applied
	 * only on the constructor's load, because the reload listener calls loadProperties with false.
	 */
	private final String SEDOL_COLUMN_NAME = "SEDOL_COLUMN_NAME";
	private final String CUSIP_COLUMN_NAME = "CUSIP_COLUMN_NAME";
	private final String RIC_COLUMN_NAME = "RIC_COLUMN_NAME";
	private final String SECURITYTYPE_COLUMN_NAME = "SECURITYTYPE_COLUMN_NAME";
	private final String EXCH_CODE_COLUMN_NAME = "EXCH_CODE_COLUMN_NAME";
	private final String STANDARD_EXCHANGE_COLUMN_NAME="EXCHANGE";

	/**
	 * The custom lookup pairs an order field number (the tag key) with an SMF column. Both must be
	 * non-empty for the fallback lookup to run at all.
	 */
	private final String CUSTOM_LOOKUP_FIX_TAG_NAME = "CUSTOM_LOOKUP_FIX_TAG";
	private final String CUSTOM_LOOKUP_SMF_COLUMN_NAME = "CUSTOM_LOOKUP_SMF_COLUMN_NAME";

	/**
	 * Flag-key prefixes. A configured key may carry a suffix such as ".FUTURE" to apply only to
	 * orders of that mapped security type, and the bare key serves as the fallback for every other
	 * type.
	 */
	private final String IS_EXCHANGE_CODE_CHECK = "IS_EXCHANGE_CODE_CHECK";
	private final String IS_REJECT_ORDER = "IS_REJECT_ORDER";
	private final String IS_ADD_SECURITY_TO_SMF = "IS_ADD_SECURITY_TO_SMF";
	private final String IS_ORDER_SMF_SECURITY_TYPE_CHECK = "IS_ORDER_SMF_SECURITY_TYPE_CHECK";

	/**
	 * Defaults used when a configured column name is absent or empty. SYMBOL is not configurable;
	 * addSecurityToSMF uses it to mark additions made from the symbol path.
	 */
	private final String DEFAULT_SEDOL_COLUMN_NAME = "SEDOL";
	private final String DEFAULT_CUSIP_COLUMN_NAME = "CUSIP";
	private final String DEFAULT_RIC_COLUMN_NAME = "RIC";
	private final String DEFAULT_EXCH_CODE_COLUMN_NAME = "EXCHCODE";
	private final String DEFAULT_SECURITY_TYPE_COLUMN_NAME = "SECURITYTYPE_NAME";
	private final String DEFAULT_SYMBOL_COLUMN_NAME = "SYMBOL";
	private String sedolColumn = DEFAULT_SEDOL_COLUMN_NAME;
	private String cusipColumn = DEFAULT_CUSIP_COLUMN_NAME;
	private String ricColumn = DEFAULT_RIC_COLUMN_NAME;
	private String exchCodeColumn = DEFAULT_EXCH_CODE_COLUMN_NAME;
	private String securityTypeColumn = DEFAULT_SECURITY_TYPE_COLUMN_NAME;
	private String customLookupFixTag = "";
	private String customLookupSMFColumn = "";

	/**
	 * Values placed under the bare flag key when configuration omits it: reject on failure, no
	 * exchange-code check, add unknown securities, and no security-type check.
	 */
	private final boolean GLOBAL_IS_REJECT_ORDER = true;
	private final boolean GLOBAL_IS_EXCHCODE_CHECK = false;
	private final boolean GLOBAL_IS_ADD_SEC_TO_SMF = true;
	private final boolean GLOBAL_IS_ORDER_SMF_SECURITY_TYPE_CHECK = false;

	private final String className = this.getClass().getSimpleName();

	/**
	 * Effective properties are fetched for the connected user, and APP_ID selects this class's
	 * section in them. Both are resolved once, when the instance is created.
	 */
	private final ApplicationProperties appProp = ApplicationProperties.getInstance();
	private final String USER = ZConnection.getInstance().getUserProfile().getUserId();
	private final String APP_ID = CustomLookUpTranslator.class.getSimpleName();

	// UDF to store Backup Tag65 if symbol/contract month updated
	private final int TAG65_BACKUP_UDF = -12011;
	// UDF to store Backup Tag55 if symbol/contract month updated
	private final int TAG55_BACKUP_UDF = -12022;
	// UDF to indicate that Order Currency is converted
	protected final int MAJORMINOR_CURRENCY_CONVERTED_UDF = -12001;
	// UDF to store the symbol of the matched security
	protected final int SECURITY_SYMBOL_UDF = -12002;
	// UDF to store currency conversion rate
	private final int CURRENCY_RATE_UDF = -12023;
	// UDF to store backup of inbound order currency
	private final int CURRENCY_BACKUP_UDF = -12024;
	// Security type for unknown inbound security types
	private final int SECURITY_TYPE_EXCHANGE_SYMBOL = 8;

	/**
	 * Copy of the last applied properties section. loadProperties compares against it to skip
	 * unchanged reloads, and saveProperties_APPID refills it in place.
	 */
	private Properties currentProps = new Properties();
	/**
	 * Two-step mapping: an inbound SecurityType code maps to a numeric type, and the numeric type
	 * maps to the name. That name is written to the SMF type column and also used as a flag-key
	 * suffix.
	 */
	private final Map<Integer, String> securityTypeToName = new HashMap<Integer, String>();
	private final Map<String, Integer> inboundSecurityTypeToName = new HashMap<String, Integer>();

	/**
	 * Each reload builds new maps and assigns them whole. Because the fields are volatile, a
	 * thread reading through them sees either the old map or the complete new one, never a map
	 * still being filled.
	 */
	private volatile Map<String, Boolean> isRejectOrderMap = new HashMap<String, Boolean>();
	private volatile Map<String, Boolean> isExchCodeCheckMap = new HashMap<String, Boolean>();
	private volatile Map<String, Boolean> isAddSecToSMFMap = new HashMap<String, Boolean>();
	private volatile Map<String, Boolean> isOrderSmfSecTypeCheckMap = new HashMap<String, Boolean>();

	private CurrencyDataConfigManager currencyDataConfigManager = CurrencyDataConfigManager.getInstance();

	/**
	 * Decimal places used when rounding converted prices; read once at construction.
	 */
	private final int numPriceDecimals = PropertyFile.getInstance().getLimitPriceDecimals();
	private final Integer TAG_PEG_DIFFERENCE = 211;
	private final Integer TAG_STRIKE_PRICE = 202;
	private final Integer TAG_COMMISSION = 12;
	private final Integer TAG_COMMISSION_TYPE = 13;
	/**
	 * For each message type, the placeholder values that applyRateToFixTags leaves unconverted
	 * when zero or negative prices are allowed.
	 */
	private Map<String, Map<Integer, String>> msgTypeDefaultTagValuesMap;
	/**
	 * When false, applyRateToFixTags skips any value at or below zero. The placeholder table is
	 * therefore consulted only when this is true.
	 */
	private boolean isAllowNegativeZeroPrice = PropertyFile.getInstance().allowZeroNegativePrice();
	/**
	 * Lookup translation gates only the restoring of symbols on replaces, cancels and executions;
	 * new orders are still resolved. With major/minor conversion off, currency matching is a plain
	 * case-insensitive comparison and no rate is stored or applied.
	 */
	protected volatile boolean isLookupTranslationEnabled = true;
	protected volatile boolean isMajorMinorConversionEnabled = true;


	/**
	 * The initial load is the only one that applies column names. The listener registered after it
	 * reloads with false, so later column-name changes take effect only in a new instance.
	 */
	public CustomLookUpTranslator() {
		Log.notice(className, "version", getVersion());
		populatesecurityMapData();
		loadProperties(true);
		initializeApplicationPropertiesListener();
		populateDefaultCurrencyValues();
	}

	@Override
	public String getVersion() {
		return "1.8_10-25-2016_CSUI-ADUJJ6";
	}

	/**
	 * Type 1 (EQUITY) doubles as the fallback type. Empty, CS, PS and WAR inbound codes map to
	 * equity, FUT to future and OPT to option. Any other code is absent from the map:
	 * addSecurityToSMF stores type 8 (OTHER) for it, and getMappedKey builds a key with a "null"
	 * suffix.
	 */
	private void populatesecurityMapData() {
		securityTypeToName.put(1, "EQUITY");
		securityTypeToName.put(2, "FUTURE");
		securityTypeToName.put(3, "INDEX");
		securityTypeToName.put(4, "CURRENCY");
		securityTypeToName.put(5, "OPTION");
		securityTypeToName.put(6, "OTC");
		securityTypeToName.put(7, "FIXEDINCOME");
		securityTypeToName.put(SECURITY_TYPE_EXCHANGE_SYMBOL, "OTHER");

		inboundSecurityTypeToName.put("", 1);
		inboundSecurityTypeToName.put("CS", 1);
		inboundSecurityTypeToName.put("PS", 1);
		inboundSecurityTypeToName.put("WAR", 1);
		inboundSecurityTypeToName.put("FUT", 2);
		inboundSecurityTypeToName.put("OPT", 5);
	}

	/**
	 * Reacts only to a map whose source and target are both "ApplicationProperties" and whose
	 * value is "clearCache". It clears the shared properties cache and then reloads. Any exception
	 * is logged inside the handler rather than thrown back to the processor.
	 */
	private void initializeApplicationPropertiesListener() {
		Log.notice(className, "initializeApplicationPropertiesListener", "Listening to app properties");

		ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
			@Override
			public void handleObject(Object object) {
				if (object instanceof Map) {
					try {
						Map m = (Map) object;
						if ("ApplicationProperties".equals(m.get("source"))
								&& "ApplicationProperties".equals(m.get("target"))) {

							if ("clearCache".equals(m.get("value"))) {
								ApplicationProperties.getInstance().clearCache();
								loadProperties(false);
							}
						}
					} catch (Exception e) {
						Log.error(className, "initializeApplicationPropertiesListener", e);
					}
				}
			}
		});
	}

	private void loadProperties(boolean isRefreshColumnNames) {
		String methodName = "loadProperties";
		try {
			// A null result leaves every current setting untouched.
			Map<?, ?> appData = appProp.getEffectiveData(USER);
			if (appData == null)
				return;

			Map<?, ?> mapData = (Map<?, ?>) appData.get(APP_ID);
			// When the section is missing, the flags return to the built-in defaults and the
			// custom lookup is switched off. The snapshot is also emptied, so a section that
			// appears later counts as a change.
			if (mapData == null) {
				resetData();
				saveProperties_APPID(null);
				return;
			}

			// Compares the whole section with the snapshot. An identical section ends the reload
			// here, so a clearCache notice with no real change does nothing further.
			if (!isPropertiesChanged(APP_ID, currentProps, (Properties) mapData)) {
				return;
			}

			writeToLog((Properties) mapData, className + " Properties", isRefreshColumnNames);

			// Column names change only on the constructor's call. An empty or missing value keeps
			// the current name, except for the custom SMF column, which is cleared.
			if (isRefreshColumnNames) {
				String sedol_Column = (String) mapData.get(SEDOL_COLUMN_NAME);
				if (StringUtils.notNullOrEmpty(sedol_Column)) {
					this.sedolColumn = sedol_Column;
				}

				String cusip_Column = (String) mapData.get(CUSIP_COLUMN_NAME);
				if (StringUtils.notNullOrEmpty(cusip_Column)) {
					this.cusipColumn = cusip_Column;
				}

				String ric_Column = (String) mapData.get(RIC_COLUMN_NAME);
				if (StringUtils.notNullOrEmpty(ric_Column)) {
					this.ricColumn = ric_Column;
				}

				String exch_Code_Col = (String) mapData.get(EXCH_CODE_COLUMN_NAME);
				if (StringUtils.notNullOrEmpty(exch_Code_Col)) {
					exchCodeColumn = exch_Code_Col;
				}

				String secType_NameCol = (String) mapData.get(SECURITYTYPE_COLUMN_NAME);
				if (StringUtils.notNullOrEmpty(secType_NameCol)) {
					securityTypeColumn = secType_NameCol;
				}				

				String customLookup_SMFColumn = (String) mapData.get(CUSTOM_LOOKUP_SMF_COLUMN_NAME);
				if (StringUtils.notNullOrEmpty(customLookup_SMFColumn)) {
					customLookupSMFColumn = customLookup_SMFColumn.trim();
				} else {
					customLookupSMFColumn = "";
				}				
			}
			
			// The custom tag is refreshed on every reload and cleared when absent. Removing it
			// therefore disables the custom lookup even though the custom SMF column stays set.
			String customLookup_FixTag = (String) mapData.get(CUSTOM_LOOKUP_FIX_TAG_NAME);
			if (StringUtils.notNullOrEmpty(customLookup_FixTag)) {
				customLookupFixTag = customLookup_FixTag.trim();
			} else {
				customLookupFixTag = "";
			}			

			Map<String, Boolean> localIsRejectOrderMap = new HashMap<String, Boolean>();
			Map<String, Boolean> localIsExchCodeCheckMap = new HashMap<String, Boolean>();
			Map<String, Boolean> localIsAddSecToSMFMap = new HashMap<String, Boolean>();
			Map<String, Boolean> localIsOrderSmfSecTypeCheckMap = new HashMap<String, Boolean>();
			// Keys and values are trimmed, and entries with an empty key or value are ignored.
			// Prefix matching routes both bare and suffixed keys: "IS_REJECT_ORDER.FUTURE=false"
			// goes to the reject map under that full key. Boolean.parseBoolean turns any text
			// other than "true" (in any case) into false.
			for (Map.Entry<?, ?> entry : mapData.entrySet()) {
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				if (StringUtils.nullOrEmpty(key) || StringUtils.nullOrEmpty(value))
					continue;

				key = key.trim();
				value = value.trim();

				if (key.startsWith(IS_REJECT_ORDER)) {
					try {
						boolean boolValue = Boolean.parseBoolean(value);
						localIsRejectOrderMap.put(key, boolValue);
					} catch (Exception e) {
						Log.error(className, methodName,
								String.format("Parse Boolean error for key(%s) with value %s", key, value), e);
					}
				} else if (key.startsWith(IS_EXCHANGE_CODE_CHECK)) {
					try {
						boolean boolValue = Boolean.parseBoolean(value);
						localIsExchCodeCheckMap.put(key, boolValue);
					} catch (Exception e) {
						Log.error(className, methodName,
								String.format("Parse Boolean error for key(%s) with value %s", key, value), e);
					}
				} else if (key.startsWith(IS_ADD_SECURITY_TO_SMF)) {
					try {
						boolean boolValue = Boolean.parseBoolean(value);
						localIsAddSecToSMFMap.put(key, boolValue);
					} catch (Exception e) {
						Log.error(className, methodName,
								String.format("Parse Boolean error for key(%s) with value %s", key, value), e);
					}
				} else if (key.startsWith(IS_ORDER_SMF_SECURITY_TYPE_CHECK)) {
					try {
						boolean boolValue = Boolean.parseBoolean(value);
						localIsOrderSmfSecTypeCheckMap.put(key, boolValue);
					} catch (Exception e) {
						Log.error(className, methodName,
								String.format("Parse Boolean error for key(%s) with value %s", key, value), e);
					}
				}
			}

			// Ensures each map has a bare entry, so getMappedValue has a fallback for security
			// types without their own key.
			if (!localIsRejectOrderMap.containsKey(IS_REJECT_ORDER)) {
				localIsRejectOrderMap.put(IS_REJECT_ORDER, GLOBAL_IS_REJECT_ORDER);
			}

			if (!localIsExchCodeCheckMap.containsKey(IS_EXCHANGE_CODE_CHECK)) {
				localIsExchCodeCheckMap.put(IS_EXCHANGE_CODE_CHECK, GLOBAL_IS_EXCHCODE_CHECK);
			}

			if (!localIsAddSecToSMFMap.containsKey(IS_ADD_SECURITY_TO_SMF)) {
				localIsAddSecToSMFMap.put(IS_ADD_SECURITY_TO_SMF, GLOBAL_IS_ADD_SEC_TO_SMF);
			}

			if (!localIsOrderSmfSecTypeCheckMap.containsKey(IS_ORDER_SMF_SECURITY_TYPE_CHECK)) {
				localIsOrderSmfSecTypeCheckMap.put(IS_ORDER_SMF_SECURITY_TYPE_CHECK,
						GLOBAL_IS_ORDER_SMF_SECURITY_TYPE_CHECK);
			}

			// The maps are published only after all four are complete.
			isRejectOrderMap = localIsRejectOrderMap;
			isExchCodeCheckMap = localIsExchCodeCheckMap;
			isAddSecToSMFMap = localIsAddSecToSMFMap;
			isOrderSmfSecTypeCheckMap = localIsOrderSmfSecTypeCheckMap;

			Log.notice(className, methodName, String.format(
					"%s=%s, %s=%s, %s=%s, %s=%s, %s=%s, RejectOrderMap=%s, ExChCodeCheckMap=%s, AddSecurityToSMFMap=%s, IsOrderSmfSecTypeCheckMap=%s, %s=%s, %s=%s",
					SEDOL_COLUMN_NAME, sedolColumn, CUSIP_COLUMN_NAME, cusipColumn, RIC_COLUMN_NAME, ricColumn,
					EXCH_CODE_COLUMN_NAME, exchCodeColumn, SECURITYTYPE_COLUMN_NAME, securityTypeColumn,
					isRejectOrderMap, isExchCodeCheckMap, isAddSecToSMFMap, isOrderSmfSecTypeCheckMap,
					CUSTOM_LOOKUP_FIX_TAG_NAME, customLookupFixTag,
					CUSTOM_LOOKUP_SMF_COLUMN_NAME, customLookupSMFColumn));

			// The snapshot is saved last. If anything above throws, the old snapshot stays and the
			// next notice sees a difference and retries.
			saveProperties_APPID((Properties) mapData);
		} catch (Throwable t) {
			Log.error(className, methodName, t);
		}
	}

	/**
	 * A field holding exactly this text is not converted by applyRateToFixTags; for example, tag
	 * 211 equal to "-1000.0" is skipped but "-1000" is not. Only message types D and G have
	 * entries, and they share one map object, so a change to it affects both.
	 */
	private void populateDefaultCurrencyValues() {
		msgTypeDefaultTagValuesMap = new HashMap<String, Map<Integer, String>>();
		Map<Integer, String> orderTagDefaultValueMap = new HashMap<Integer, String>();
		orderTagDefaultValueMap.put(TAG_PEG_DIFFERENCE, "-1000.0");
		orderTagDefaultValueMap.put(TAG_STRIKE_PRICE, "-1.0");
		orderTagDefaultValueMap.put(TAG_COMMISSION, "-1.0");
		msgTypeDefaultTagValuesMap.put("D", orderTagDefaultValueMap);
		msgTypeDefaultTagValuesMap.put("G", orderTagDefaultValueMap);
	}

	/**
	 * Leaves the same state as loadProperties would with an empty section, except that column
	 * names stay as they are.
	 */
	private void resetData() {
		Map<String, Boolean> localIsRejectOrderMap = new HashMap<String, Boolean>();
		Map<String, Boolean> localIsExchCodeCheckMap = new HashMap<String, Boolean>();
		Map<String, Boolean> localIsAddSecToSMFMap = new HashMap<String, Boolean>();
		Map<String, Boolean> localIsOrderSmfSecTypeCheckMap = new HashMap<String, Boolean>();

		localIsRejectOrderMap.put(IS_REJECT_ORDER, GLOBAL_IS_REJECT_ORDER);
		localIsExchCodeCheckMap.put(IS_EXCHANGE_CODE_CHECK, GLOBAL_IS_EXCHCODE_CHECK);
		localIsAddSecToSMFMap.put(IS_ADD_SECURITY_TO_SMF, GLOBAL_IS_ADD_SEC_TO_SMF);
		localIsOrderSmfSecTypeCheckMap.put(IS_ORDER_SMF_SECURITY_TYPE_CHECK, GLOBAL_IS_ORDER_SMF_SECURITY_TYPE_CHECK);

		isRejectOrderMap = localIsRejectOrderMap;
		isExchCodeCheckMap = localIsExchCodeCheckMap;
		isAddSecToSMFMap = localIsAddSecToSMFMap;
		isOrderSmfSecTypeCheckMap = localIsOrderSmfSecTypeCheckMap;

		customLookupFixTag = "";
		customLookupSMFColumn = "";
		
		Log.notice(className, "resetData", String.format(
				"%s=%s, %s=%s, %s=%s, %s=%s, %s=%s, RejectOrderMap=%s, ExChCodeCheckMap=%s, AddSecurityToSMFMap=%s, IsOrderSmfSecTypeCheckMap=%s, %s=%s, %s=%s",
				SEDOL_COLUMN_NAME, sedolColumn, CUSIP_COLUMN_NAME, cusipColumn, RIC_COLUMN_NAME, ricColumn,
				EXCH_CODE_COLUMN_NAME, exchCodeColumn, SECURITYTYPE_COLUMN_NAME, securityTypeColumn,
				isRejectOrderMap, isExchCodeCheckMap, isAddSecToSMFMap, isOrderSmfSecTypeCheckMap,
				CUSTOM_LOOKUP_FIX_TAG_NAME, customLookupFixTag,
				CUSTOM_LOOKUP_SMF_COLUMN_NAME, customLookupSMFColumn));
	}

	/**
	 * Returns false only when the new section equals the snapshot or when both are null. A null
	 * new section against a non-null snapshot counts as a change.
	 */
	private boolean isPropertiesChanged(String appid, Properties currProp, Properties changedProp) throws Exception {
		if (changedProp != null) {
			if (changedProp.equals(currProp)) {
				return false;
			}
		} else if (currProp == null) {
			return false;
		}
		return true;
	}

	/**
	 * Clears and refills the existing snapshot object rather than replacing it. Passing null
	 * leaves the snapshot empty.
	 */
	private void saveProperties_APPID(Properties prop) {
		if (currentProps != null) {
			currentProps.clear();
			if (prop != null) {
				currentProps.putAll(prop);
			}
		}
	}

	/**
	 * When isSymbolSet returns false, null is returned instead of the order. On success the order
	 * carries the SMF symbol and any currency conversion applied during lookup.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) super.setOrderSpecificData(order);
		if (!isSymbolSet(order)) {
			return null;	
		}
		return order;
	}

	/**
	 * Replaces are not looked up again. The symbol and suffix are copied from the original inbound
	 * order, which already holds the resolved symbol. The stored rate converts the replace's price
	 * fields in the same direction as the original, and Currency is set to the converted one so it
	 * agrees with them. Without an inbound ticket the message is returned unchanged.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordReplace.TicketID);
		if (ticket != null) {
			ZOrder originalOrder = ticket.getOrder();
			if(isLookupTranslationEnabled){
				ordReplace.setSymbol(originalOrder.getSymbol());
				ordReplace.setSymbolSfx(originalOrder.getSymbolSfx());
			}

			if(isMajorMinorConversionEnabled){
				Double appliedRate = getAppliedRate(originalOrder);
				if (appliedRate != null) {
					applyRateToFixTags(ordReplace, appliedRate);
					ordReplace.Currency = originalOrder.Currency;
				}
			}
		}
		return ordReplace;
	}

	/**
	 * Same handling as replaces, except that the cancel's currency is left as received.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordCancel.TicketID);
		if (ticket != null) {
			ZOrder originalOrder = ticket.getOrder();
			if(isLookupTranslationEnabled){
				ordCancel.setSymbol(originalOrder.getSymbol());
				ordCancel.setSymbolSfx(originalOrder.getSymbolSfx());
			}

			if(isMajorMinorConversionEnabled){
				Double appliedRate = getAppliedRate(originalOrder);
				if (appliedRate != null) {
					applyRateToFixTags(ordCancel, appliedRate);
				}
			}
		}
		return ordCancel;
	}

	/**
	 * Executions reverse the inbound rewrite. Tags 55 and 65 come back from their backup fields,
	 * and prices are divided by the stored rate; for example, stored rate 100 turns a price of
	 * 250.0 into 2.5. Currency returns to the inbound value. A blank backup leaves that field as
	 * it is.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec = (Execution) super.setExecutionSpecificData(exec);
		Ticket inticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inticket != null) {
			ZOrder orig = inticket.getOrder();
			if (orig != null) {
				exec = (Execution) exec.copy();

				if(isLookupTranslationEnabled){
					String symbol = orig.getUserDefinedField(TAG55_BACKUP_UDF);
					if (StringUtils.notNullOrEmpty(symbol)) {
						exec.setSymbol(symbol);
					}

					String symbolSfx = orig.getUserDefinedField(TAG65_BACKUP_UDF);
					if (StringUtils.notNullOrEmpty(symbolSfx)) {
						exec.setSymbolSfx(symbolSfx);
					}
				}

				if(isMajorMinorConversionEnabled){
					Double appliedRate = getAppliedRate(orig);
					if (appliedRate != null) {
						applyRateToFixTags(exec, 1 / appliedRate);
						exec.Currency = orig.getUserDefinedField(CURRENCY_BACKUP_UDF);
					}
				}
			}
		}
		return exec;
	}

	/**
	 * Returns the rate saved by setOrderCurrency only if it parses and is greater than zero. An
	 * absent, unparsable, zero or negative value gives null, and callers then skip conversion.
	 */
	private Double getAppliedRate(ZOrder originalOrder) {
		String currencyRate = originalOrder.getUserDefinedField(CURRENCY_RATE_UDF);
		if (StringUtils.notNullOrEmpty(currencyRate)) {
			try {
				Double rate = Double.parseDouble(currencyRate.trim());
				return (Quant.greater(rate, 0.0)) ? rate : null;
			} catch (NumberFormatException nfe) {
				Log.error(className, "getAppliedRate", String.format(
						"Error occured while parsing currency rate %s from original order [clordid=%s].", currencyRate,
						originalOrder.getClOrdID()));
				return null;
			}
		}
		return null;
	}

	/**
	 * Multiplies each tag from the currency configuration's list by rate, rounds to
	 * numPriceDecimals and writes the result back. Skipped values: empty fields, the text "NaN",
	 * exact placeholder values when non-positive prices are allowed, values at or below zero
	 * otherwise, and commission when the commission type is "2". Example: a price of 2.5 at rate
	 * 100 becomes "250.0".
	 */
	private void applyRateToFixTags(Message message, Double rate) {
		List<Integer> tagList = currencyDataConfigManager.getTagList();
		if (tagList != null) {
			for (Integer tag : tagList) {
				final String msgFieldValue = GetMessageField.get(message, tag.intValue(), message.getMsgType());
				if (!StringUtils.nullOrEmpty(msgFieldValue) && !Double.toString(Double.NaN).equals(msgFieldValue)) {
					if (isAllowNegativeZeroPrice) {
						Map<Integer, String> defaultTagValuesMap = msgTypeDefaultTagValuesMap
								.get(message.getMsgType());
						if (defaultTagValuesMap != null) {
							String defaultValue = defaultTagValuesMap.get(tag);
							if (msgFieldValue.equals(defaultValue)) {
								continue;
							}
						}
					}
					try {
						Double doubleValue = Double.parseDouble(msgFieldValue);
						if (isAllowNegativeZeroPrice == false && Quant.lessEquals(doubleValue, 0.0)) {
							continue;
						}
						// Commission type 2 is a percentage in FIX 4.2, which does not change with
						// currency.
						if (tag == TAG_COMMISSION) {
							String commissionTypeValue = GetMessageField.get(message, TAG_COMMISSION_TYPE.intValue(),
									message.getMsgType());
							if ("2".equals(commissionTypeValue)) {
								continue;
							}
						}
						doubleValue = Fields.format_double(doubleValue * rate, numPriceDecimals);
						message.setUserDefinedField(tag, doubleToString(doubleValue));
					} catch (Exception e) {
						Log.notice(className, "applyRateToFixTags",
								String.format("Tag %s does not contain a valid value %s.", tag, msgFieldValue));
					}
				}
			}
		}
	}

	/**
	 * Double.toString uses exponent form below 10^-3 and at 10^7 and above. BigDecimal rewrites
	 * such values without an exponent, for example 1.0E-5 as "0.000010" and 1.0E7 as "10000000".
	 */
	private String doubleToString(double value) {
		String valueString = Double.toString(value);
		if (valueString.contains("E")) {
			valueString = new BigDecimal(valueString).toPlainString();
		}
		return valueString;
	}

	/**
	 * Returns true to let the order through, or false when it was rejected or a hook refused it.
	 * An empty SecurityID or IDSource goes to createRejectOrderStatus, which may still return true
	 * if rejection is off.
	 */
	private boolean isSymbolSet(ZOrder order) {
		String methodName = "isSymbolSet";
		String securityID = order.SecurityID;
		String idSource = order.IDSource;

		if (StringUtils.nullOrEmpty(securityID))
			return createRejectOrderStatus(order, "Empty SecurityID", false);

		if (StringUtils.nullOrEmpty(idSource))
			return createRejectOrderStatus(order, "Empty IDSource", false);

		securityID = securityID.trim();
		idSource = idSource.trim();

		// IDSource 8 (exchange symbol) and 4 (ISIN) are looked up by symbol
		if ("8".equalsIgnoreCase(idSource)
				|| "4".equalsIgnoreCase(idSource)) {
			return processSymbolColumnOrder(order);
		}

		// IDSource 2, 1 and 5 map to the SEDOL, CUSIP and RIC columns. Any other code, such as 3,
		// leaves the order untouched and accepted.
		String column = getSMFColumnLookup(order);
		if (column == null) {
			Log.notice(className, methodName, String.format(
					"Not performing lookup logic because unknown column is received: %s\n%s", column, order.toRawString()));
			return true;
		}

		// Matching rows are checked, with one database retry. If no rows match, the code goes
		// straight to the custom lookup.
		Collection<Security> securityCollection = SecurityMaster.getInstance().getSecurityByField(column, securityID);
		String message = null;
		if (CollectionUtils.isNotEmpty(securityCollection)) {
			message = setSymbolBasedOnExistingSecurities(securityCollection, order, column, securityID, false);
			if (StringUtils.nullOrEmpty(message)) {
				return true;
			}

			// reject unless both the custom fix tag value and the custom SMF column are present
			if (StringUtils.nullOrEmpty(getCustomLookupFixTagValue(order)) || StringUtils.nullOrEmpty(customLookupSMFColumn)) {
				return createRejectOrderStatus(order, message, false);
			}
		}
		

		// query db and check with configured custom fix tag value and SMF column name
		securityCollection = getSecuritiesFromCustomTag(order);
		if (CollectionUtils.isNotEmpty(securityCollection)) {
			message = processCustomSecurities(securityCollection, order);
			if (StringUtils.nullOrEmpty(message)) {
				return true;
			} 
			// Rows found only through the custom lookup that fail the currency match end in a
			// reject carrying this extended reason.
			message = message + ". Custom SMF lookup also failed";
			Log.notice(className, methodName, message);
			return createRejectOrderStatus(order, message, false);
		}

		// Reached when the custom lookup found no rows. That includes the case where the default
		// lookup found rows that failed their checks but the custom lookup returned nothing.
		return addSecurityToSMF(order, column);
	}


	/**
	 * Reads the order field whose number is configured and trims its value. A non-numeric
	 * configured tag is logged and treated as unset.
	 */
	private String getCustomLookupFixTagValue(ZOrder order) {
		if (StringUtils.nullOrEmpty(customLookupFixTag)) {
			return null;
		}
		String value = null;
		try {
			value = order.getUserDefinedField(Integer.parseInt(customLookupFixTag));
		} catch (NumberFormatException e) {
			Log.notice(className, "getCustomFixTagValue",
					String.format("Invalid fix tag: %s configured as custom fix tag", customLookupFixTag));
			return null;
		}
		
		if (StringUtils.notNullOrEmpty(value)) {
			value = value.trim();
		}
		return value;
	}


	/**
	 * A failure on the cached collection triggers exactly one retry, using rows fetched straight
	 * from the database. An empty result string means the order was already rewritten with a
	 * match.
	 */
	private String setSymbolBasedOnExistingSecurities(Collection<Security> securityCollection, ZOrder order,
			String column, String securityID, boolean ignoreChecks) {
		String message = getSecurityCheckFailureMsg(securityCollection, order, column, ignoreChecks);
		if (StringUtils.notNullOrEmpty(message)) {
			// retry with securities queried directly from the database
			securityCollection = getSecuritiesByQueryingDB(securityCollection, column, securityID);
			message = getSecurityCheckFailureMsg(securityCollection, order, column, ignoreChecks);
		}
		return message;
	}


	/**
	 * Returns "" after a match, with the order already rewritten, or a reject reason. Candidates
	 * are split by currency. The same-currency group is tried first. Only when that group is empty
	 * and conversion is configured are securities in a linked minor currency tried, and only if
	 * there are none of those, securities in a linked major currency. If same-currency candidates
	 * exist but all fail their checks, linked currencies are not tried.
	 */
	private String getSecurityCheckFailureMsg(Collection<Security> securityCollection, ZOrder order, String column, boolean ignoreChecks) {
		if (CollectionUtils.isEmpty(securityCollection)) {
			return "No matched security found for column: " + column;
		}

		String orderCurrency = order.Currency;

		// Separate securities into two sets, one that match the inbound order
		// currency and one that does not
		Set<Security> securitiesMatchingInboundCurrency = new HashSet<Security>();
		Set<Security> securitiesNotMatchingInboundCurrency = new HashSet<Security>();
		boolean isMajorMinorCurrencyConfigured = false;
		if(isMajorMinorConversionEnabled){
			isMajorMinorCurrencyConfigured = currencyDataConfigManager.isMajorMinorCurrencyConfigured();
		}
		for (Security security : securityCollection) {
			// With conversion configured the comparison is case-sensitive, so codes that differ
			// only in case fall into the non-matching set, where the currency tables can pair
			// them. Otherwise case is ignored.
			final boolean isCurrencyMatched = (isMajorMinorCurrencyConfigured)
					? orderCurrency.equals(security.getCurrency())
							: orderCurrency.equalsIgnoreCase(security.getCurrency());
					if (isCurrencyMatched) {
						securitiesMatchingInboundCurrency.add(security);
					} else {
						securitiesNotMatchingInboundCurrency.add(security);
					}
		}

		// For appropriate securities set,
		// get the security that is the best match with inbound order according
		// to
		// configuration
		String rejectFixMsg = "No matched security found based on order Currency";
		if (securitiesMatchingInboundCurrency.size() > 0) {
			SecurityResultObject secResObj = getMatchingSecurity(securitiesMatchingInboundCurrency, order, ignoreChecks);
			Security matchedSecurity = secResObj.getSecurity();
			if (matchedSecurity != null) {
				return ""; // security found
			} else {
				rejectFixMsg = getCustomizedRejectMsg(secResObj, rejectFixMsg);
			}
		} else if (isMajorMinorCurrencyConfigured) {
			// No matches with inbound order Currency. Try to find matches with
			// minor currencies
			Map<Security, Double> securityMinorRateMap = getMatchingLinkedMinorSecurityRateMap(
					securitiesNotMatchingInboundCurrency, orderCurrency);
			if (securityMinorRateMap.size() > 0) {
				SecurityResultObject secResObj = getMatchingSecurity(securityMinorRateMap.keySet(), order, ignoreChecks);
				Security matchedSecurity = secResObj.getSecurity();
				if (matchedSecurity != null) {
					// security found in a linked minor currency; convert the
					// order's fix tag values (in setOrderCurrency)
					setOrderCurrency(order, CURRENCY_TYPE.MAJOR, securityMinorRateMap.get(matchedSecurity),
							matchedSecurity.getCurrency());
					return ""; // security found
				} else {
					rejectFixMsg = getCustomizedRejectMsg(secResObj, rejectFixMsg);
				}
			} else {
				// No matches with inbound order Currency linked to minor
				// currencies. Try to find matches with linked major currencies
				Map<Security, Double> securityMajorRateMap = getMatchingLinkedMajorSecurityRateMap(
						securitiesNotMatchingInboundCurrency, orderCurrency);
				if (securityMajorRateMap.size() > 0) {
					SecurityResultObject secResObj = getMatchingSecurity(securityMajorRateMap.keySet(), order, ignoreChecks);
					Security matchedSecurity = secResObj.getSecurity();
					if (matchedSecurity != null) {
						// security found in a linked major currency; convert the
						// order's fix tag values (in setOrderCurrency)
						setOrderCurrency(order, CURRENCY_TYPE.MINOR, securityMajorRateMap.get(matchedSecurity),
								matchedSecurity.getCurrency());
						return ""; // security found
					} else {
						rejectFixMsg = getCustomizedRejectMsg(secResObj, rejectFixMsg);
					}
				}
			}
		}

		// No match is found, we now update reject reason as per config
		boolean isExchCodeCheck = getMappedValue(getMappedKey(IS_EXCHANGE_CODE_CHECK, order), isExchCodeCheckMap,
				IS_EXCHANGE_CODE_CHECK);
		boolean isOrderSecTypeCheck = getMappedValue(getMappedKey(IS_ORDER_SMF_SECURITY_TYPE_CHECK, order),
				isOrderSmfSecTypeCheckMap, IS_ORDER_SMF_SECURITY_TYPE_CHECK);
		String exDestination = isExchCodeCheck && !ignoreChecks ? ", ExDestination: " + order.ExDestination : "";
		String securityType = isExchCodeCheck && isOrderSecTypeCheck && !ignoreChecks ? ", SecurityType: " + order.SecurityType : "";
		Log.notice(className, "getSecurityCheckFailureMsg",
				String.format("%s (Currency:%s%s%s)", rejectFixMsg, orderCurrency, exDestination, securityType));

		return rejectFixMsg;
	}

	/**
	 * Appends the names of the checks that failed for any candidate, for example "No matched
	 * security found based on order Currency,ExDestination,SecurityType". A null result object
	 * gives "".
	 */
	private String getCustomizedRejectMsg(SecurityResultObject secResObj, String rejectFixMsg) {
		if (secResObj == null) {
			return "";
		}

		if (rejectFixMsg == null) {
			rejectFixMsg = "";
		}

		if (secResObj.isRejectExDest()) {
			rejectFixMsg += ",ExDestination";
		}

		if (secResObj.isRejectSecType()) {
			rejectFixMsg += ",SecurityType";
		}

		return rejectFixMsg;
	}

	/**
	 * Collects the securities whose currency is a major currency listed for the order currency,
	 * each with that entry's rate. The first rate found for a security wins, and with a single
	 * security the scan stops at its first match.
	 */
	private Map<Security, Double> getMatchingLinkedMajorSecurityRateMap(Collection<Security> securities,
			String orderCurrency) {
		Map<Security, Double> securityRateMap = new HashMap<Security, Double>();
		List<CurrencyData> majorCurrencyDataList = currencyDataConfigManager.getMajorCurrencyList(orderCurrency);
		for (CurrencyData currencyData : majorCurrencyDataList) {
			for (Security security : securities) {
				if (security.getCurrency().equals(currencyData.getMajorCurrency())) {
					if (securityRateMap.get(security) == null) {
						securityRateMap.put(security, currencyData.getRate());
					}
				}
			}
			// Keep one-one match between securities and securityRateMap
			// Break on first match if there is only one security - rate input
			if (securities.size() == 1 && securityRateMap.size() == 1) {
				break;
			}
		}
		return securityRateMap;
	}

	/**
	 * Mirror of the major-currency scan, matching security currencies against the minor currencies
	 * linked to the order currency.
	 */
	private Map<Security, Double> getMatchingLinkedMinorSecurityRateMap(Collection<Security> securities,
			String orderCurrency) {
		Map<Security, Double> securityRateMap = new HashMap<Security, Double>();
		List<CurrencyData> minorCurrencyDataList = currencyDataConfigManager.getMinorCurrencyList(orderCurrency);
		for (CurrencyData currencyData : minorCurrencyDataList) {
			for (Security security : securities) {
				if (security.getCurrency().equals(currencyData.getMinorCurrency())) {
					if (securityRateMap.get(security) == null) {
						securityRateMap.put(security, currencyData.getRate());
					}
				}
			}
			// Keep one-one match between securities and securityRateMap
			// Break on first match if there is only one security - rate input
			if (securities.size() == 1 && securityRateMap.size() == 1) {
				break;
			}
		}
		return securityRateMap;
	}

	/**
	 * Picks the first candidate that passes the exchange-code check and, when that flag is also
	 * on, the security-type check. With ignoreChecks set or the exchange flag off, the first
	 * candidate wins. Callers pass hash-based collections, so which of several passing candidates
	 * is picked is not fixed. The flags returned record checks that failed on any candidate tried
	 * before the match.
	 */
	private SecurityResultObject getMatchingSecurity(Collection<Security> securityCollection, ZOrder order, boolean ignoreChecks) {
		boolean isRejectExDestination = false;
		boolean isRejectSecType = false;
		for (Security security : securityCollection) {
			boolean isExchCodeCheck = getMappedValue(getMappedKey(IS_EXCHANGE_CODE_CHECK, order), isExchCodeCheckMap,
					IS_EXCHANGE_CODE_CHECK);

			if (isExchCodeCheck && !ignoreChecks) {
				boolean isContinue = false;
				// A missing ExDestination fails the check. The comparison ignores case.
				if (order.ExDestination == null || !order.ExDestination.equalsIgnoreCase(getExchangeValue(security, exchCodeColumn))) {
					isRejectExDestination = true;
					isContinue = true;
				}
				boolean isOrderSecTypeCheck = getMappedValue(getMappedKey(IS_ORDER_SMF_SECURITY_TYPE_CHECK, order),
						isOrderSmfSecTypeCheckMap, IS_ORDER_SMF_SECURITY_TYPE_CHECK);
				if (isOrderSecTypeCheck && !isOrderSecTypeMatchWithSMF(order, security)) {
					isRejectSecType = true;
					isContinue = true;
				}
				
				if (isContinue) {
					continue;
				}
			}

			// Backs up the inbound symbol and suffix before overwriting them. The execution path
			// restores the client's values from these backups.
			order.setUserDefinedField(TAG55_BACKUP_UDF, order.getSymbol());
			order.setUserDefinedField(TAG65_BACKUP_UDF, order.getSymbolSfx());
			order.setSymbol(security.getSymbol());
			order.setSymbolSfx("");
			order.setUserDefinedField(SECURITY_SYMBOL_UDF, security.getSymbol());
			return new SecurityResultObject(security, isRejectExDestination, isRejectSecType);
		}
		return new SecurityResultObject(null, isRejectExDestination, isRejectSecType);
	}

	/**
	 * A column name of "EXCHANGE" in any case reads the security's exchange property. Any other
	 * name is read as a generic column, matching how addSecurityToSMF stores the exchange.
	 */
	private String getExchangeValue(Security security, String exchCodeColumn) {
		if (STANDARD_EXCHANGE_COLUMN_NAME.equalsIgnoreCase(exchCodeColumn)) {
			return security.getExchange();
		}

		return security.getValue(exchCodeColumn);
	}

	/**
	 * Match outcome: the matched security, or null, plus which checks failed along the way.
	 * getCustomizedRejectMsg builds the reject reason from it.
	 */
	private class SecurityResultObject {
		private Security security;
		private boolean isRejectExDest;
		private boolean isRejectSecType;

		public SecurityResultObject(Security security, boolean isRejectExDest, boolean isRejectSecType) {
			super();
			this.security = security;
			this.isRejectExDest = isRejectExDest;
			this.isRejectSecType = isRejectSecType;
		}

		public Security getSecurity() {
			return security;
		}

		public boolean isRejectExDest() {
			return isRejectExDest;
		}

		public boolean isRejectSecType() {
			return isRejectSecType;
		}

	}

	/**
	 * MAJOR means the order is priced in the major currency and the security in a linked minor
	 * one, so the rate is applied as is. MINOR is the reverse case, and the rate is inverted.
	 */
	private enum CURRENCY_TYPE {
		MAJOR, MINOR
	}

	/**
	 * Converts the fields, stores the applied rate (already inverted for MINOR), the inbound
	 * currency and a "Y" flag, then switches the order currency to the security's. Example: MINOR
	 * with table rate 100 stores 0.01, so a price of 250.0 becomes 2.5. getAppliedRate and the
	 * execution path read these fields later.
	 */
	private void setOrderCurrency(ZOrder order, CURRENCY_TYPE orderCurrencyType, Double rate, String securityCurrency) {
		String originalOrderCurrency = order.Currency;
		if (CURRENCY_TYPE.MAJOR == orderCurrencyType) {
			applyRateToFixTags(order, rate);
		} else if (CURRENCY_TYPE.MINOR == orderCurrencyType) {
			rate = 1 / rate;
			applyRateToFixTags(order, rate);
		}
		order.setUserDefinedField(CURRENCY_RATE_UDF, doubleToString(rate));
		// The backup must be taken before the next line overwrites Currency.
		order.setUserDefinedField(CURRENCY_BACKUP_UDF, order.Currency);
		order.Currency = securityCurrency;
		order.setUserDefinedField(MAJORMINOR_CURRENCY_CONVERTED_UDF, "Y");
		Log.notice(className, "setOrderCurrency",
				String.format(
						"Order [clordid=%s] is received in %s currency %s. Found the matching currency %s at rate %s",
						order.getClOrdID(), orderCurrencyType, originalOrderCurrency, order.Currency, rate));
	}

	/**
	 * Builds a select on the SMF table for the given column and value. Fetched rows replace the
	 * cached collection only when there are some. An exception or an empty result returns the
	 * collection passed in, so the retry checks the same set again.
	 */
	private Collection<Security> getSecuritiesByQueryingDB(Collection<Security> securityCollection, String column,
			String securityID) {
		String methodName = "getSecuritiesByQueryingDB";
		// escape single quotes so the inbound value stays inside the SQL literal
		String escapedSecurityID = securityID == null ? null : securityID.replace("'", "''");
		String customQuery = String.format("select * from %s where %s = '%s'",
				PropertyFile.getInstance().getSmfTable(), column, escapedSecurityID);
		try {
			Log.notice(className, methodName, "Querying SMF with query:" + customQuery);
			Security[] securityArray = SecurityMaster.getInstance().getData(customQuery, true);
			Log.notice(className, methodName, "Done Querying");
			if (securityArray != null && securityArray.length > 0) {
				return new HashSet<Security>(Arrays.asList(securityArray));
			}
		} catch (Exception e) {
			Log.error(className, methodName, e);
		}
		return securityCollection;
	}

	/**
	 * Checks custom-lookup rows with ignoreChecks set, so the exchange and type checks are skipped
	 * and only currency matching applies.
	 */
	private String processCustomSecurities(Collection<Security> securityCollection, ZOrder order) {
		String customLookupFixValue = getCustomLookupFixTagValue(order);
		if (CollectionUtils.isNotEmpty(securityCollection)) {
			return setSymbolBasedOnExistingSecurities(securityCollection, order, customLookupSMFColumn, customLookupFixValue, true);
		} 
		return null;
	}
	

	/**
	 * Returns null when the tag value or the SMF column is unset, or when no rows match. Otherwise
	 * it returns the rows from the cached field lookup.
	 */
	private Collection<Security> getSecuritiesFromCustomTag(ZOrder order) {
		String customLookupFixValue = getCustomLookupFixTagValue(order);
		if (StringUtils.nullOrEmpty(customLookupFixValue) || StringUtils.nullOrEmpty(customLookupSMFColumn)) {
			return null;
		}
		
		Log.notice(className, "getSecuritiesFromCustomTag", String.format(
				"Getting securities using custom fix tag value: %s and SMF column: %s",
				customLookupFixValue, customLookupSMFColumn));
		
		Collection<Security> securityCollection = SecurityMaster.getInstance().getSecurityByField(
				customLookupSMFColumn, customLookupFixValue);
		if (CollectionUtils.isEmpty(securityCollection))  {
			Log.notice(className, "getSecuritiesFromCustomTag", String.format(
					"could not find any securities using custom fix tag value: %s", 
					customLookupFixValue, customLookupSMFColumn));
			return null;
		}
		
		return securityCollection;
	}	
	

	/**
	 * Symbol path for IDSource 8 and 4. SecurityID, after symbol preferences are applied, is
	 * looked up directly. Without a natural security the custom lookup is tried first; if it gives
	 * no usable row, the code falls through to adding a security under the SYMBOL column. A
	 * natural security is checked on currency, then on exchange code and security type.
	 */
	private boolean processSymbolColumnOrder(ZOrder order) {
		String methodName = "processSymbolColumnOrder";

		String symbol = SymbolPreferences.applyPreference(order.SecurityID);
		Security security = SecurityMaster.getInstance().getSecurity(symbol);
		
		if (security == null || !security.isNatural()) {
			Collection<Security> securityCollection = getSecuritiesFromCustomTag(order);
			if (CollectionUtils.isNotEmpty(securityCollection)) {
				String message = processCustomSecurities(securityCollection, order);
				if (StringUtils.nullOrEmpty(message)) {
					return true;
				}
				Log.notice(className, methodName, String.format(
						"Could not find any valid rows with custom smf lookup on SMF column: %s with value: %s. Reverting to default lookup",
						customLookupSMFColumn, getCustomLookupFixTagValue(order)));
			}
		}
		
		
		// Currency is checked before the exchange flags. processOrderCurrency may already have
		// converted the order's prices and currency even when a later check rejects it.
		if (security != null && security.isNatural()) {
			String rejectFixMsg = "Currency doesn't match with Security Master";
			String rejectLogMsg = String.format("Order's currency: %s doesn't match with SMF security currency.\n%s",
					order.Currency, security);
			boolean isCurrencyMatched = processOrderCurrency(order, security);
			if (isCurrencyMatched) {
				boolean processOrder = true;
				boolean isExchCodeCheck = getMappedValue(getMappedKey(IS_EXCHANGE_CODE_CHECK, order),
						isExchCodeCheckMap, IS_EXCHANGE_CODE_CHECK);
				if (isExchCodeCheck) {
					if (order.ExDestination == null || !order.ExDestination.equalsIgnoreCase(getExchangeValue(security, exchCodeColumn))) {
						processOrder = false;
						rejectLogMsg = String.format(
								"ExchCode check is turned ON and security did not match with inbound order's ExDestination code.\n Security: %s\n Order: %s",
								security, order.toRawString());
						rejectFixMsg = "ExDestination doesn't match with Security Master";
					}
					
					// As in getMatchingSecurity, the type check runs only when the exchange-code
					// check is on. When both checks fail, the type message wins because it is set
					// last.
					boolean isOrderSecTypeCheck = getMappedValue(getMappedKey(IS_ORDER_SMF_SECURITY_TYPE_CHECK, order),
							isOrderSmfSecTypeCheckMap, IS_ORDER_SMF_SECURITY_TYPE_CHECK);
					if (isOrderSecTypeCheck && !isOrderSecTypeMatchWithSMF(order, security)) {
						processOrder = false;
						rejectLogMsg = String.format(
								"ExchCode check is turned ON and OrderSMFSecurityTypeCheck is turned ON.  Security did not match with inbound order's ExDestination code.\n Security: %s\n Order: %s",
								security, order.toRawString());
						rejectFixMsg = "ExDestination doesn't match with Security Master based on the SecurityType";
					}
				}

				if (processOrder) {
					order.setUserDefinedField(TAG55_BACKUP_UDF, order.getSymbol());
					order.setUserDefinedField(TAG65_BACKUP_UDF, order.getSymbolSfx());
					order.setSymbol(security.getSymbol());
					order.setSymbolSfx("");
					order.setUserDefinedField(SECURITY_SYMBOL_UDF, security.getSymbol());
					return true;
				}
			}
			// Reached on a currency mismatch or a failed check. createRejectOrderStatus may still
			// let the order through when rejection is off for its type.
			Log.notice(className, methodName, rejectLogMsg);
			return createRejectOrderStatus(order, rejectFixMsg, false);
		} else {
			return addSecurityToSMF(order, DEFAULT_SYMBOL_COLUMN_NAME);
		}
	}

	/**
	 * Returns true when the currencies match or when a linked rate exists; in the latter case the
	 * order is converted through setOrderCurrency. Without conversion configured, only
	 * case-insensitive equality passes. The minor table is consulted before the major one, as in
	 * getSecurityCheckFailureMsg.
	 */
	protected boolean processOrderCurrency(ZOrder order, Security security) {
		boolean isCurrencyMatched = true;
		Double rate = null;
		CURRENCY_TYPE currencyType = null;
		boolean isMajorMinorCurrencyConfigured = false;
		if(isMajorMinorConversionEnabled){
			isMajorMinorCurrencyConfigured = currencyDataConfigManager.isMajorMinorCurrencyConfigured();
		}
		if (isMajorMinorCurrencyConfigured) {
			if (!order.Currency.equals(security.getCurrency())) {
				Set<Security> securitiesNotMatchingInboundCurrency = new HashSet<Security>();
				securitiesNotMatchingInboundCurrency.add(security);
				Map<Security, Double> securityMinorRateMap = getMatchingLinkedMinorSecurityRateMap(
						securitiesNotMatchingInboundCurrency, order.Currency);
				if (securityMinorRateMap.size() > 0) {
					// The security currency is a minor currency linked to the
					// order currency and the corresponding rate exists
					rate = securityMinorRateMap.get(security);
					currencyType = CURRENCY_TYPE.MAJOR;
				} else {
					// No matches with inbound order Currency linked to minor
					// currencies. Try to find matches with linked major
					// currencies
					Map<Security, Double> securityMajorRateMap = getMatchingLinkedMajorSecurityRateMap(
							securitiesNotMatchingInboundCurrency, order.Currency);
					if (securityMajorRateMap.size() > 0) {
						// The security currency is a major currency linked to
						// the order currency and the corresponding rate exists
						rate = securityMajorRateMap.get(security);
						currencyType = CURRENCY_TYPE.MINOR;
					} else {
						// reject message
						isCurrencyMatched = false;
					}
				}
			}
		} else {
			if (!order.Currency.equalsIgnoreCase(security.getCurrency())) {
				isCurrencyMatched = false; // reject message
			}
		}
		if (rate != null) {
			// Apply currency changes and rate
			setOrderCurrency(order, currencyType, rate, security.getCurrency());
		}
		return isCurrencyMatched;
	}

	/**
	 * Creates an SMF entry from the order and points the order at it. The turned-off and error
	 * rejections pass override true, so they are sent even when IS_REJECT_ORDER is false. The
	 * duplicate rejection honours the flag.
	 */
	private boolean addSecurityToSMF(ZOrder order, String smfColumnName) {
		String methodName = "addSecurityToSMF";
		boolean isAddSecToSMF = getMappedValue(getMappedKey(IS_ADD_SECURITY_TO_SMF, order), isAddSecToSMFMap,
				IS_ADD_SECURITY_TO_SMF);
		if (!isAddSecToSMF) {
			Log.notice(className, methodName,
					String.format(
							"Add security is turned off. Rejecting the order for column: %s, Symbol: %s, ClOrdID: %s",
							smfColumnName, order.getSymbolWithSuffix(), order.getClOrdID()));
			return createRejectOrderStatus(order, "No matched security found in Security Master", true);
		}

		// For Symbol case, check for duplicity in SMF
		String symbol = SymbolPreferences.applyPreference(order.SecurityID);
		Security existingSecurity = SecurityMaster.getInstance().getSecurity(symbol);
		// An existing natural security under the same preferred symbol blocks the addition.
		if (existingSecurity != null && existingSecurity.isNatural()) {
			return createRejectOrderStatus(order, "Duplicate security addition.", false);
		}

		Security securityToAdd = new Security(symbol);

		// CUSIP and RIC values go to dedicated fields. SYMBOL adds nothing beyond the ticker. Any
		// other column, such as the SEDOL one, is stored generically.
		if (cusipColumn.equalsIgnoreCase(smfColumnName)) {
			securityToAdd.cusip = order.SecurityID;
		} else if (ricColumn.equalsIgnoreCase(smfColumnName)) {
			securityToAdd.ricCode = order.SecurityID;
		} else if (!DEFAULT_SYMBOL_COLUMN_NAME.equalsIgnoreCase(smfColumnName)) {
			securityToAdd.setValue(smfColumnName, order.SecurityID);
		}

		boolean isExchCodeCheck = getMappedValue(getMappedKey(IS_EXCHANGE_CODE_CHECK, order), isExchCodeCheckMap,
				IS_EXCHANGE_CODE_CHECK);
		// The exchange is recorded only when the exchange-code check is on, in the same place
		// getExchangeValue reads it from.
		if (isExchCodeCheck && StringUtils.notNullOrEmpty(order.ExDestination)) {
			if (STANDARD_EXCHANGE_COLUMN_NAME.equalsIgnoreCase(exchCodeColumn)) {
				securityToAdd.setExchange(order.ExDestination);
			} else { // any other configured exchange code column
				securityToAdd.setValue(exchCodeColumn, order.ExDestination);
			}
		}

		securityToAdd.tickerSymbol = order.SecurityID;
		securityToAdd.setCurrency(order.Currency);
		securityToAdd.setDisplayName(order.Issuer);
		String securityType = order.SecurityType;
		// An empty type becomes 1 (EQUITY) and a mapped code becomes its type. Any other code,
		// such as "XYZ", becomes 8 (OTHER), which isOrderSecTypeMatchWithSMF accepts for any
		// unmapped inbound code.
		if (StringUtils.nullOrEmpty(securityType)) {
			securityToAdd.setSecurityType(1);
			securityToAdd.setValue(securityTypeColumn, securityTypeToName.get(1));
		} else {
			Integer secType = inboundSecurityTypeToName.get(order.SecurityType);
			if (secType == null) {
				securityToAdd.setSecurityType(SECURITY_TYPE_EXCHANGE_SYMBOL);
				securityToAdd.setValue(securityTypeColumn, securityTypeToName.get(SECURITY_TYPE_EXCHANGE_SYMBOL));
			} else {
				securityToAdd.setSecurityType(secType);
				securityToAdd.setValue(securityTypeColumn, securityTypeToName.get(secType));
			}
		}

		try {
			boolean valid = enrichSecurity(securityToAdd, order);
			// A false from enrichSecurity returns false with no reject sent and nothing added.
			if(!valid){
				return false;
			}

			SecurityMaster.getInstance().addSecurity(securityToAdd);
			// Update order symbol to the new security added
			order.setUserDefinedField(TAG55_BACKUP_UDF, order.getSymbol());
			order.setUserDefinedField(TAG65_BACKUP_UDF, order.getSymbolSfx());
			order.setSymbol(securityToAdd.getSymbol());
			order.setSymbolSfx("");
			order.setUserDefinedField(SECURITY_SYMBOL_UDF, securityToAdd.getSymbol());
		} catch (Exception e) {
			Log.error(className, methodName, "Error in adding security to SMF: " + order.toRawString(), e);
			return createRejectOrderStatus(order, "Error in adding security to Security Master", true);
		}
		return true;
	}

    /**
     * Hook for a subclass to fill in or veto the new security before it is added. Returning false
     * stops the order without sending a reject.
     */
    protected boolean enrichSecurity(Security security, ZOrder order) {
    	//do nothing by default
    	return true;
    }

	
	/**
	 * IDSource is trimmed again here because isSymbolSet trimmed only its local copy.
	 */
	private String getSMFColumnLookup(ZOrder order) {
		String idSource = order.IDSource.trim();
		if ("2".equalsIgnoreCase(idSource)) {
			return sedolColumn;
		} else if ("1".equalsIgnoreCase(idSource)) {
			return cusipColumn;
		} else if ("5".equalsIgnoreCase(idSource)) {
			return ricColumn;
		} else
			return null;
	}

	/**
	 * With override false and rejection off for the order's type, returns true without sending
	 * anything. Otherwise a reject execution built from a new ticket is sent on the FIX
	 * connection. The result is false even if sending fails, since the error is only logged.
	 */
	protected boolean createRejectOrderStatus(ZOrder order, String rejectReason, boolean overrideRejectCheck) {
		String methodName = "createRejectOrder";
		boolean isRejectOrder = getMappedValue(getMappedKey(IS_REJECT_ORDER, order), isRejectOrderMap, IS_REJECT_ORDER);
		if (!overrideRejectCheck && !isRejectOrder) {
			Log.notice(className, methodName, "Not rejecting order as the option is set to false. Order: "
					+ order.toRawString() + "\nReason: " + rejectReason);
			return true;
		}
		
		try {
			Ticket t = new Ticket(order);
			Execution exec = t.createOrderReject(rejectReason);
			ZConnection.getInstance().getFixConnection().sendMessage(exec);
			Log.notice(className, methodName, "Rejected Order: " + order.toRawString() + "\nRejectReason: " + rejectReason);
		} catch (Exception e) {
			Log.error(className, methodName, "Error in rejecting order: " + order.toRawString(), e);
		}
		return false;
	}

	/**
	 * Lists every property in the section under a header that shows whether column names were
	 * applied on this load.
	 */
	private void writeToLog(Properties prop, String title, boolean isRefreshColumnNames) {
		final Enumeration<?> propertyNames = prop.propertyNames();
		StringBuilder sb = new StringBuilder(title);
		sb.append("\nApplication Properties(RefreshColumnNames: ");
		sb.append(isRefreshColumnNames);
		sb.append(")\n");
		while (propertyNames.hasMoreElements()) {
			String property = propertyNames.nextElement().toString();
			final String value = getColumnValue(property, isRefreshColumnNames, prop.getProperty(property));
			sb.append(property);
			sb.append("=");
			sb.append(value);
			sb.append("\n");
		}
		Log.notice(className, "writeToLog", sb.toString());
	}

	/**
	 * On runtime reloads the column names are not applied, so the log shows the names in use
	 * rather than the configured ones.
	 */
	private String getColumnValue(String key, boolean isRefreshColumnNames, String defaultValue) {
		if (!isRefreshColumnNames) {
			if (SEDOL_COLUMN_NAME.equalsIgnoreCase(key)) {
				return sedolColumn;
			} else if (CUSIP_COLUMN_NAME.equalsIgnoreCase(key)) {
				return cusipColumn;
			} else if (RIC_COLUMN_NAME.equalsIgnoreCase(key)) {
				return ricColumn;
			} else if (EXCH_CODE_COLUMN_NAME.equalsIgnoreCase(key)) {
				return exchCodeColumn;
			} else if (SECURITYTYPE_COLUMN_NAME.equalsIgnoreCase(key)) {
				return securityTypeColumn;
			}
		}
		return defaultValue;
	}

	/**
	 * Example: SecurityType "FUT" maps to 2, then "FUTURE", giving "IS_REJECT_ORDER.FUTURE". An
	 * empty type gives ".EQUITY". An unmapped or null type gives the suffix "null".
	 */
	private String getMappedKey(String keyPrefix, ZOrder order) {
		return String.format("%s.%s", keyPrefix, securityTypeToName.get(inboundSecurityTypeToName.get(order.SecurityType)));
	}

	/**
	 * The type-specific entry is used first, then the bare default key. Callers unbox the returned
	 * Boolean.
	 */
	private Boolean getMappedValue(String key, Map<String, Boolean> map, String defaultKey) {
		Boolean value = map.get(key);
		if (value == null) {
			return map.get(defaultKey);
		}
		return value;
	}

	/**
	 * Examples: order "FUT" matches only SMF type 2. An unmapped "XYZ" matches type 8 or else type
	 * 1. An empty or null SecurityType is compared as type 1.
	 */
	private boolean isOrderSecTypeMatchWithSMF(ZOrder order, Security security) {
		// unknown inbound security types are treated as equity, or match the type given to securities added for them
		Integer secType = inboundSecurityTypeToName.get(order.SecurityType);
		if (secType == null) {
			if (StringUtils.notNullOrEmpty(order.SecurityType)
					&& security.getSecurityType() == SECURITY_TYPE_EXCHANGE_SYMBOL) {
				return true;
			}
			secType = 1;
		}
		return secType.intValue() == security.getSecurityType();
	}
}
