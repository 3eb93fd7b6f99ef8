/*
 * Translates outgoing futures and futures-spread orders, replaces, cancels and allocations into
 * FIX 4.2 form, and maps executions and cancel rejects coming back. Settings come from the
 * "server" ApplicationProperties data: exchange mapping, inverse lists, per-destination
 * multipliers, SenderLocationID tables, the instrument column and spread sub-type rules; a
 * clearCache message reloads them. For an outgoing message, the original is first stamped with
 * instrument, suffix and spread UDFs plus common fields. A copy then gets the instrument as its
 * symbol and the multiplied price. Executions later find the original order through its ticket,
 * restore its symbol and divide prices by the stored multiplier.
 */
package com.brirador.config;

import com.brirador.base.Allocation;
import com.brirador.base.AllocationUpdateHandler;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.FixAllocationAccount;
import com.brirador.base.FixAllocationExecInfo;
import com.brirador.base.FixAllocationOrderInfo;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.portware.library.util.FutureRollsUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Translator to handle common futures and futures rolls on every exchange.
 * Properties configurable are Exchange Name, Multiplier and
 * SenderLocationID.
 */
public class GenericFuturesAndRollsTranslator extends Fix42Translator {
	/**
	 * Shared SecurityMaster instance used for every security lookup by symbol in this translator.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Holds each server settings entry whose key starts with "Multiplier.", keyed by the full key
	 * (prefix plus destination name); each Properties maps an underlying key to a price
	 * multiplier.
	 */
	private HashMap<String, Properties> multiplierMapping = new HashMap<String, Properties>();
	/**
	 * Holds each server settings entry whose key contains "_SenderLocationID.", keyed by exchange
	 * name + "_SenderLocationID." + destination; each Properties maps a SenderSubID to a
	 * SenderLocationID.
	 */
	private HashMap<String, Properties> senderMapping = new HashMap<String, Properties>();
	/**
	 * Effective "server" application properties; read in initialize and consulted again by the
	 * init helpers, so it must be loaded before them.
	 */
	private Map serverSettings;
	/**
	 * Maps a security master exchange name to the value sent as SecurityExchange and
	 * ExDestination; stays null when not configured, which makes getExchangeValue return "".
	 */
	private Properties exchangeMapping;
	/**
	 * Per destination, a comma-separated list of underlying symbols checked by isInverseRequired.
	 */
	private Properties inverseSymbol;
	private static final String INSTRUMENT_COLUMN_KEY = "InstrumentColumn";
	private static final String APPID = "FuturesAndRolls";
	/**
	 * SMF column whose value replaces the order symbol as the instrument; "" means the symbol
	 * column itself is used. Volatile because a reload may reset it while messages are being
	 * translated.
	 */
	private volatile String instrumentColumnName;
	/**
	 * UDF that keeps the ExecTransType computed for a multileg report before it is forced to "3".
	 */
	private static final int EXEC_TRANS_TYPE = -1021;
	private static final int MULTIPLIER_TAG = -2014;
	private static final String MULTIPLIER_PREFIX = "Multiplier.";
	private static final String SENDER_PREFIX = "_SenderLocationID.";
	private static final int MultiLegReportingType = 442;
	private static final String USE_SMF_TO_DETERMINE_SPREAD_KEY = "USE_SMF_TO_DETERMINE_SPREAD";
	private static final String SECURITYSUB_TYPE_COLUMN_NAME = "SECURITYSUB_TYPE";
	private static final String SECURITYSUB_TYPE_VALUES_FOR_SPREAD_KEY = "SecuritySubTypeValuesForSpread";
	/**
	 * SECURITYSUB_TYPE values that mark a security as a spread; used only when
	 * determineSpreadBasedOnSymbology is false. A reload replaces the whole set instead of editing
	 * it in place.
	 */
	private volatile Set<String> securitySubTypeValuesForSpread = new HashSet<String>();
	/**
	 * Static, so the SMF column list is fetched once and shared by all instances; it is fetched
	 * again only while it is null or empty.
	 */
	private static volatile List<String> smfColumns = null;
	/**
	 * True means spreads are recognised from the symbol text through FutureRollsUtil; false means
	 * from the SECURITYSUB_TYPE column and basket leg UDFs.
	 */
	private volatile boolean determineSpreadBasedOnSymbology = true;
	private static final String TRUE = "true";
	private static final String FALSE = "false";
	private static final int LEG_SYMBOL_UDF = -6018; // udf used to return the broker's symbology to the left module.
	/**
	 * ExecType values received from the venue that setExecutionSpecificData rewrites into FIX 4.2
	 * ExecTransType/ExecType pairs.
	 */
	private final String TRADE = "F";
	private final String TRADE_CORRECT = "G";
	private final String TRADE_CANCEL = "H";
	private final String ORDER_STATUS = "I";
	
	/**
	 * UDF ids that carry per-message state between steps: stripped instrument, suffix, spread flag
	 * and the two leg symbols. They are written on outgoing messages and read back by
	 * isSpreadSymbol, getInstrument and the leg helpers.
	 */
	private final int INSTRUMENT_HOLDER = -1052;
	private final int SUFFIX_HOLDER = -1053;
	private final int IS_SPREAD = -1054;
	private final int NEAR_LEG_SYMBOL = -1055;
	private final int FAR_LEG_SYMBOL = -1056;
	private final String ROOT_SUFFIX_DELIMETER = "|";
	/**
	 * Set only through setTrimWhiteSpaceInSymbols; when true, both leg roots returned by
	 * getUnderlyingSymbolsFromBothLegInSpread are trimmed.
	 */
	private boolean trimWhitespaceInSpreadLegSymbols;

	/**
	 * Settings must be loaded before the listener is registered; the listener calls initialize
	 * again on each clearCache message.
	 */
	public GenericFuturesAndRollsTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		initialize();
		setApplicationPropertiesListener();
	}

	/**
	 * Rebuilds all configuration from ApplicationProperties. It can be called again after a cache
	 * clear, so the caller must clear the two mapping tables first or stale entries would remain.
	 * Any exception in the body is caught and only logged, leaving whatever state had been set up
	 * to that point.
	 */
	public void initialize() {
		Log.notice(runtimeClassName, "initialize()",
				"Load of Application Properties Settings and Configurations.");
		try {
			// Both EXCHANGE_MAPPING and INVERSE_SIDE are cast to Properties, so the settings must
			// be stored as Properties objects.
			serverSettings = ApplicationProperties
					.getInstance().getEffectiveData("server");
			if (serverSettings != null) {
				exchangeMapping = (Properties) serverSettings
						.get("EXCHANGE_MAPPING");
				inverseSymbol = (Properties) serverSettings
						.get("INVERSE_SIDE");
			}
			// The instrument column and spread rules both read the FuturesAndRolls entry of
			// serverSettings, so they run after serverSettings is assigned.
			initInstrumentColumn();
			initSecuritySubTypeInformation();
			// A single key can fill both tables. For example, "Multiplier.X" only matches the
			// prefix test, while "CME_SenderLocationID.X" only matches the contains test.
			for (Iterator iterator = serverSettings.keySet().iterator(); iterator
					.hasNext();) {
				String applicationID = (String) iterator.next();
				if (applicationID != null
						&& applicationID.startsWith(MULTIPLIER_PREFIX)) {
					Properties settings = (Properties) (serverSettings
							.get(applicationID));
					multiplierMapping.put(applicationID, settings);
				}
				if (applicationID != null
						&& applicationID.contains(SENDER_PREFIX)) {
					Properties settings = (Properties) (serverSettings
							.get(applicationID));
					senderMapping.put(applicationID, settings);
				}
			}
			if (exchangeMapping == null) {
				Log.notice(this.getClass().getName(),
						"initialize()",
						"No Exchange Mapping settings found on translator initialization.");
			}
			if (inverseSymbol == null) {
				Log.notice(this.getClass().getName(),
						"initialize()",
						"No Inverse Symbol settings found on translator initialization.");
			}		
			if (multiplierMapping == null) {
				Log.notice(this.getClass().getName(),
						"initialize()",
						"No Multiplier settings found on translator initialization.");
			}
			if (senderMapping == null) {
				Log.notice(this.getClass().getName(),
						"initialize()",
						"No SenderLocationID settings found on translator initialization.");
			}
		} catch (Exception e) {
			Log.notice(this.getClass().getName(),
					"Application properties not set. See error: ", e);
		}
	}

	/**
	 * Chooses how spreads are detected. SMF-based detection is switched on only when
	 * FuturesAndRolls has USE_SMF_TO_DETERMINE_SPREAD=true (case-insensitive, trimmed) and the SMF
	 * exposes a SECURITYSUB_TYPE column. In every other case, including an exception, it falls
	 * back to symbology and empties the value set.
	 */
	@SuppressWarnings("unchecked")
	private void initSecuritySubTypeInformation() {
		Properties properties = null;
		boolean useSMFToDetermineSpread = false;
		Set<String> spreadSecuritySubTypeValues = new HashSet<String>();
		if (serverSettings != null) {	
			Object object = serverSettings.get(APPID);
			if (object != null) {
				properties = (Properties) object;
				String useSmfToDetermineSpreadValue = (String) properties
						.get(USE_SMF_TO_DETERMINE_SPREAD_KEY);
				if (useSmfToDetermineSpreadValue != null
						&& TRUE.equalsIgnoreCase(useSmfToDetermineSpreadValue
								.trim())) {
					try {
						// The first instance to load the SMF field list stores it in the static
						// cache; later instances reuse it.
						if(smfColumns == null || smfColumns.size() == 0) {
							smfColumns = SecurityMaster.getInstance().getSecurityFields();
						}
						// Without a SECURITYSUB_TYPE column the configured values are ignored, and
						// useSMFToDetermineSpread stays false.
						if (smfColumns != null && smfColumns.contains(SECURITYSUB_TYPE_COLUMN_NAME)) {
							
							String spreadValues = (String) properties
									.get(SECURITYSUB_TYPE_VALUES_FOR_SPREAD_KEY);
							if (spreadValues != null) {
								// Values are pipe-separated and each one is trimmed. For example,
								// " 10| 20 ||" gives {"10","20"}, and the empty pieces are
								// skipped.
								String[] securitySubTypeValueArray = spreadValues
										.trim().split("\\|");
								for (String securitySubTypeValue : securitySubTypeValueArray) {
									securitySubTypeValue = securitySubTypeValue
											.trim();
									if (!(StringUtils
											.isNullOrWhitespace(securitySubTypeValue))) {
										spreadSecuritySubTypeValues
												.add(securitySubTypeValue);
									}
								}

							}
							
							// SECURITYSUB_TYPE values that always represent spreads.
							spreadSecuritySubTypeValues.add("43");
							// These fixed values are added even when
							// SecuritySubTypeValuesForSpread is absent, so SMF mode always has at
							// least these two.
							spreadSecuritySubTypeValues.add("999");
							useSMFToDetermineSpread = true;
						}
					} catch (Exception e) {
						Log.error(this.getClass().getName(),
								"initSecuritySubTypeInformation", e);
					}
				}
			}
		}
		// Symbology mode clears the existing set in place, so isSpreadSymbol never consults stale
		// SMF values.
		if (!useSMFToDetermineSpread) {
			Log.notice(this.getClass().getName(), "initSecuritySubTypeInformation",
					"Symbol is identified as spread or outright based on symbology.");
			determineSpreadBasedOnSymbology = true;
			securitySubTypeValuesForSpread.clear();
		} else {
			determineSpreadBasedOnSymbology = false;
			securitySubTypeValuesForSpread = spreadSecuritySubTypeValues;
			Log.notice(
					this.getClass().getName(),
					"initSecuritySubTypeInformation",
					String.format("Symbol is identified as spread based on the following SECURITYSUB_TYPE values : %s. Symbols with other security SECURITYSUB_TYPE values are treated as outrights.",
							securitySubTypeValuesForSpread.toString()));
		}
	}

	/**
	 * Reads InstrumentColumn from the FuturesAndRolls settings and trims it. A missing, blank or
	 * unreadable setting leaves instrumentColumnName as "", so symbols are used as given.
	 */
	@SuppressWarnings({ "unchecked" })
	private void initInstrumentColumn() {
		// serverSettings.get(APPID) -- give back what's defined in
		// Servers->Servername-> ApplicationProperties->Connector
		if (serverSettings != null) {

			Object object = serverSettings.get(APPID);
			if (object != null) {
				Properties properties = (Properties) object;
				if (properties.get(INSTRUMENT_COLUMN_KEY) != null) {
					instrumentColumnName = ((String) properties
							.get(INSTRUMENT_COLUMN_KEY)).trim();
					if (instrumentColumnName.length() > 0) {
						Log.notice(this.getClass().getSimpleName(),
								"initInstrumentColumn()",
								"Translator will be using instrument from SMF Column :"
										+ instrumentColumnName);
						return;
					}
				}
			}
		}
		instrumentColumnName = "";
		Log.notice(this.getClass().getSimpleName(), "initInstrumentColumn()",
				"Translator will be using instrument from Symbol Column");
	}

	/**
	 * Registers a callback on the client-side processor. Only a Map with source and target
	 * "ApplicationProperties" and value "clearCache" triggers a reload. Any other object, a Map
	 * missing those keys, or a failure during the reload is silently ignored.
	 */
	private void setApplicationPropertiesListener() {
		ClientSideProcessor.getInstance().addObjectListener(
				new ObjectListener() {
					public void handleObject(Object object) {
						if (object instanceof Map) {
							try {
								Map map = (Map) object;

								if (map.get("source").equals(
										"ApplicationProperties")
										&& map.get("target").equals(
												"ApplicationProperties")
										&& map.get("value").equals("clearCache")) {
									// The ApplicationProperties cache is cleared first, so
									// initialize reads fresh effective data rather than the cached
									// copy.
									ApplicationProperties
											.getInstance().clearCache();
									// initialize only adds entries to these tables, so they are
									// emptied here to drop keys that were removed from the
									// configuration.
									multiplierMapping.clear();
									senderMapping.clear();
									initialize();
								}
							} catch (Exception e) {
							}
						}
					}
				});
	}

	@Override
	public String getVersion() {
		return "v1.0.10_02-06-2017";

	}
	
	/**
	 * A non-blank IS_SPREAD UDF wins, so the first decision made for a message is reused by later
	 * calls such as the multiplier lookup. Only when that UDF is blank does the configured mode
	 * decide. This means INSTRUMENT_HOLDER must be set before the first call in symbology mode.
	 */
	protected boolean isSpreadSymbol(SymbolMessage symbolMessage) {
		String isSpread = symbolMessage.getUserDefinedField(IS_SPREAD);
		if (!StringUtils.isNullOrWhitespace(isSpread)) {
			return TRUE.equals(isSpread);
		}
		if(determineSpreadBasedOnSymbology) {
			// In symbology mode the stripped instrument, not the display symbol, is examined.
			return FutureRollsUtil.isSpreadSymbol(symbolMessage.getUserDefinedField(INSTRUMENT_HOLDER));
		} else {
			// In SMF mode a missing security or a blank SECURITYSUB_TYPE counts as an outright;
			// otherwise the trimmed sub-type must be in the configured set.
			Security security = sm.getSecurity(symbolMessage.getSymbolWithSuffix());
			String securitySubType = (security == null) ? null : security.getValue(SECURITYSUB_TYPE_COLUMN_NAME);
			return (StringUtils.isNullOrWhitespace(securitySubType)) ? false : securitySubTypeValuesForSpread.contains(securitySubType.trim());	
		}
	}
	
	/**
	 * @param symbol
	 * @return true if the symbol is a single future roll, false if it's a single contract normal future
	 */
	protected boolean isRollSymbol(String symbol) {
		return FutureRollsUtil.isRollSymbol(symbol);
	}
	
	/**
	 * Prepares a new order. The original keeps its display symbol, gains instrument, suffix and
	 * spread UDFs, and gets the exchange, sender and blanked fields. Only a copy receives the
	 * instrument as its symbol and the multiplied price before going to the FIX 4.2 superclass.
	 * Executions are matched back to the original through its ticket, which is why the original
	 * must not be changed.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		String symbol = order.getSymbolWithSuffix();
		// Check if we are getting Instrument Name from SMF Column
		if (!StringUtils.isNullOrWhitespace(instrumentColumnName)) {
			// When an instrument column is configured, a non-blank SMF value for this security
			// replaces the symbol; a blank value keeps the order symbol.
			String futRollSymbol = SecurityMaster.getColumnData(
					sm.getSecurity(symbol),
					instrumentColumnName);
			if (!StringUtils.isNullOrWhitespace(futRollSymbol)) {
				symbol = futRollSymbol;
			}
		}

		// Example: "XYZ Comdty", when "Comdty" does not match the month-year pattern, gives suffix
		// "Comdty" and instrument "XYZ".
		String suffix = getSuffix(symbol);
		if (!StringUtils.isNullOrWhitespace(suffix)) {
			order.setUserDefinedField(SUFFIX_HOLDER, suffix);
			symbol = symbol.substring(0, symbol.lastIndexOf(suffix)).trim();
		}
		// INSTRUMENT_HOLDER is set before isSpreadSymbol, which reads it in symbology mode.
		order.setUserDefinedField(INSTRUMENT_HOLDER, symbol);
		
		// The spread path records leg symbols before the roll hook runs, so subclasses overriding
		// setZOrderForRoll can read NEAR_LEG_SYMBOL and FAR_LEG_SYMBOL.
		if (isSpreadSymbol(order)) { // detect based on symbol
			order.setUserDefinedField(IS_SPREAD, TRUE);
			setLegSymbolInformation(order);
			setZOrderForRoll(order);
		} else {
			order.setUserDefinedField(IS_SPREAD, FALSE);
			setZOrderForSingleFuture(order);
		}
		setZOrderCommon(order);
		ZOrder original = order;
		//Do not affect original order as we need original symbol to process for exec messages.
		order = (ZOrder) order.copy();
		// From here on only the copy is changed: its symbol becomes the stripped instrument.
		setSymbol(order);
		// The multiplier lookup writes MULTIPLIER_TAG onto the copy. For example, a multiplier of
		// 100 turns a price of 1.25 into 125 on the copy, while the original keeps 1.25.
		setZOrderCommonNotAffectingTheOriginal(order);
		// The multiplier goes on the original too, where its executions read it to divide it out.
		original.setUserDefinedField(MULTIPLIER_TAG, order.getUserDefinedField(MULTIPLIER_TAG));
		return super.setOrderSpecificData(order);
	}
	
	/**
	 * Only used in SMF mode. It reads the leg symbols from the NEAR_LEG_SYMBOL/FAR_LEG_SYMBOL UDFs
	 * of this symbol's basket entry and maps each leg through the instrument column when a
	 * non-blank value exists. It then strips each leg's suffix and stores both legs only if both
	 * are still non-blank. With no basket, or with either leg blank, nothing is set and the leg
	 * helpers fall back to symbology.
	 */
	private void setLegSymbolInformation(SymbolMessage symbolMessage) {
		if(!determineSpreadBasedOnSymbology) {
			String basketID = symbolMessage.getBasketID();
			Basket rollBasket = ZConnection.getBasketStore().get(basketID);
			if(rollBasket != null) {
				BasketSymbolStatus bss = rollBasket.getSymbol(symbolMessage.getSymbolWithSuffix());
				String nearLegSymbol = bss.getUDF("NEAR_LEG_SYMBOL");
				String farLegSymbol = bss.getUDF("FAR_LEG_SYMBOL");
				if(!StringUtils.isNullOrWhitespace(nearLegSymbol) && !StringUtils.isNullOrWhitespace(farLegSymbol)) {
					if (!StringUtils.isNullOrWhitespace(instrumentColumnName)) {
						String nearLeg = SecurityMaster.getColumnData(sm.getSecurity(nearLegSymbol),instrumentColumnName);
						if (!StringUtils.isNullOrWhitespace(nearLeg)) {
							nearLegSymbol = nearLeg;
						}
						String farLeg = SecurityMaster.getColumnData(sm.getSecurity(farLegSymbol),instrumentColumnName);
						if (!StringUtils.isNullOrWhitespace(farLeg)) {
							farLegSymbol = farLeg;
						}
					}		
					// Now identify the suffixes for both legs if present.
					String nearLegSuffix = getSuffix(nearLegSymbol);
					String farLegSuffix = getSuffix(farLegSymbol);
					// Strip suffix from near leg symbol
					if (!StringUtils.isNullOrWhitespace(nearLegSuffix)) {
						nearLegSymbol = nearLegSymbol.substring(0, nearLegSymbol.lastIndexOf(nearLegSuffix)).trim();
					}
					// Strip suffix from far leg symbol
					if (!StringUtils.isNullOrWhitespace(farLegSuffix)) {
						farLegSymbol = farLegSymbol.substring(0, farLegSymbol.lastIndexOf(farLegSuffix)).trim();
					}
					if(!StringUtils.isNullOrWhitespace(nearLegSymbol) && !StringUtils.isNullOrWhitespace(farLegSymbol)) {
						symbolMessage.setUserDefinedField(NEAR_LEG_SYMBOL, nearLegSymbol);
						symbolMessage.setUserDefinedField(FAR_LEG_SYMBOL, farLegSymbol);
					}
				}
			}
		}
	}	

	/*
	 * To determine the suffix of a symbol applies to : ORB, X, ORC etc.
	 */
	private String getSuffix(String symbol) {
		// Returns the last space-separated token when the symbol has at least two tokens and that
		// token does not match FutureRollsUtil's month-year code pattern; otherwise it returns "".
		// A symbol with no space therefore has no suffix.
		String[] tokens = symbol.split(" ");
		if (tokens.length > 1) {
			String lastToken = tokens[tokens.length - 1]; // Get the last item
															// of
															// symbol
			Matcher m = FutureRollsUtil.getMonthYearCodePattern().matcher(lastToken);
			if (!m.matches()) {
				// The suffix is taken from the last space to the end and trimmed. Callers cut at
				// lastIndexOf(suffix), so only the final occurrence is removed: "A B C" becomes "A
				// B" with suffix "C".
				return symbol.substring(symbol.lastIndexOf(' '), symbol.length())
						.trim();
			}

		}
		return "";
	}
	

	/**
	 * Same flow as setOrderSpecificData, applied to a replace. The original replace is stamped
	 * with UDFs and common fields; a copy gets the instrument symbol and multiplied price and is
	 * passed to the superclass.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		String symbol = ordReplace.getSymbolWithSuffix();
		// Check if we are getting Instrument Name from SMF Column
		if (!StringUtils.isNullOrWhitespace(instrumentColumnName)) {
			String futRollSymbol = SecurityMaster.getColumnData(
					sm.getSecurity(symbol), instrumentColumnName);
			if (!StringUtils.isNullOrWhitespace(futRollSymbol)) {
				symbol = futRollSymbol;
			}
		}
		String suffix = getSuffix(symbol);
		if (!StringUtils.isNullOrWhitespace(suffix)) {
			ordReplace.setUserDefinedField(SUFFIX_HOLDER, suffix);
			symbol = symbol.substring(0, symbol.lastIndexOf(suffix)).trim();
		}
		ordReplace.setUserDefinedField(INSTRUMENT_HOLDER, symbol);
		
		if (isSpreadSymbol(ordReplace)) { // detect based on symbol
			ordReplace.setUserDefinedField(IS_SPREAD, TRUE);
			setLegSymbolInformation(ordReplace);
			setOrderReplaceForRoll(ordReplace);
		} else {
			ordReplace.setUserDefinedField(IS_SPREAD, FALSE);
			setOrderReplaceForSingleFuture(ordReplace);
		}
		setOrderReplaceCommon(ordReplace);
		//Do not affect original order as we need original symbol to process for exec messages.
		ordReplace = (OrderReplace) ordReplace.copy();
		// The copy made just above receives the instrument symbol; the original replace keeps its
		// display symbol.
		setSymbol(ordReplace);
		setOrderReplaceNotAffectingTheOriginal(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	/**
	 * Allocations take a simpler path with no spread handling. The exchange mapping is written to
	 * the incoming allocation, then a copy gets the maturity month-year and a symbol stripped of
	 * its trailing type token.
	 */
	public Allocation setAllocationSpecificData(Allocation allocation)  throws Exception {

		// The exchange is resolved from the unmodified allocation symbol, before any instrument
		// column substitution.
		String exchangeValue = getExchangeValue(allocation.getSymbol());
		if (!StringUtils.isNullOrWhitespace(exchangeValue)) {
			allocation.setUserDefinedField(207, exchangeValue);
		}
		
		String symbol = allocation.getSymbol();
		// Check if we are getting Instrument Name from SMF Column
		if (!StringUtils.isNullOrWhitespace(instrumentColumnName)) {
			String futRollSymbol = SecurityMaster.getColumnData(
					sm.getSecurity(symbol), instrumentColumnName);
			if (!StringUtils.isNullOrWhitespace(futRollSymbol)) {
				symbol = futRollSymbol;
			}
		}
		
		// Example: "SAH015 Index" becomes "SAH015" when "Index" does not match the month-year
		// pattern; a final month-year token is kept.
		symbol = trimBloombergSecurityType(symbol);
		// Tags 200 and 55 below are written to the copy, so the caller's allocation keeps its
		// original symbol.
		allocation = copy(allocation);
		allocation.setUserDefinedField(200, MaturityMonthYearUtil.getMaturityMonthYear(symbol));
		AllocationUpdateHandler.updateTag(allocation , 55, symbol);
		return super.setAllocationSpecificData(allocation);
	}
	

	// Set the SymbolWithSuffix in SymbolMessage
	private void setSymbol(SymbolMessage message) {
		// Copies INSTRUMENT_HOLDER into the message symbol; when that UDF is blank the symbol is
		// left as is. It is applied only to the outgoing copies.
		String futRollSymbol = message.getUserDefinedField(INSTRUMENT_HOLDER);
		if (!StringUtils.isNullOrWhitespace(futRollSymbol)) {
			Log.notice(
					this.getClass().getSimpleName(),
					"setSymbol(SymbolMessage)",
					"Setting symbol from " + message.getSymbolWithSuffix()
							+ " to " + futRollSymbol
							+ " for message whose ClOrdID = "
							+ message.getClOrdID());
			message.setSymbolWithSuffix(futRollSymbol);
		}
	}

	// Get the instrument from the SymbolMessage.
	protected String getInstrument(SymbolMessage message) {
		// Falls back to the full symbol with suffix when no instrument was stored, so callers
		// always get a non-null string whenever the symbol is set.
		String instrument = message.getUserDefinedField(INSTRUMENT_HOLDER);
		if (StringUtils.isNullOrWhitespace(instrument)) {
			instrument = message.getSymbolWithSuffix();
		}
		return instrument;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		// Cancel counterpart of setOrderSpecificData, with no price multiplier step.
		// setOrderCancelCommon also copies maturity, symbol, exchange and sender fields from the
		// original order's ticket.
		String symbol = ordCancel.getSymbolWithSuffix();
		// Check if we are getting Instrument Name from SMF Column
		if (!StringUtils.isNullOrWhitespace(instrumentColumnName)) {
			String futRollSymbol = SecurityMaster.getColumnData(
					sm.getSecurity(symbol), instrumentColumnName);
			if (!StringUtils.isNullOrWhitespace(futRollSymbol)) {
				symbol = futRollSymbol;
				// Overwritten a few lines below by the suffix-stripped value, so the final UDF
				// holds the instrument without its suffix.
				ordCancel.setUserDefinedField(INSTRUMENT_HOLDER, symbol);
			}
		}
		String suffix = getSuffix(symbol);
		if (!StringUtils.isNullOrWhitespace(suffix)) {
			ordCancel.setUserDefinedField(SUFFIX_HOLDER, suffix);
			symbol = symbol.substring(0, symbol.lastIndexOf(suffix)).trim();
		}
		ordCancel.setUserDefinedField(INSTRUMENT_HOLDER, symbol);
		if (isSpreadSymbol(ordCancel)) { // detect based on symbol
			ordCancel.setUserDefinedField(IS_SPREAD, TRUE);
			setLegSymbolInformation(ordCancel);
			setOrderCancelForRoll(ordCancel);
		} else {
			ordCancel.setUserDefinedField(IS_SPREAD, FALSE);
			setOrderCancelForSingleFuture(ordCancel);
		}
		setOrderCancelCommon(ordCancel);
		//Do not affect original order as we need original symbol to process for exec messages.
		ordCancel = (OrderCancel) ordCancel.copy();
		setSymbol(ordCancel);
		setOrderCancelNotAffectingTheOriginal(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// This lookup also stores the outbound ticket id on the execution. When no ticket is found
		// the execution is returned unchanged and the superclass is not called.
		ZOrder order = getZOrderFromExecution(exec); 
		if(order == null) {
			return exec;
		}
		Log.notice(runtimeClassName, "setExecutionSpecificData()", "Restoring symbol back from "
                + exec.getSymbolWithSuffix());
        // restore values from the original order
        exec.Symbol = order.getSymbol();
        // The symbol, suffix and TargetSubID come from the original order, so the client sees its
        // own symbol rather than the instrument that was sent.
        exec.SymbolSfx = order.getSymbolSfx();
        exec.TargetSubID = order.SenderSubID;
		// MULTIPLIER_TAG was copied onto the original order when it was sent. Dividing undoes the
		// multiplication: with multiplier 100, a LastPx of 125 becomes 1.25. Prices of zero or
		// below are left as they are, and an unparsable multiplier is only logged.
		String multiplierValue = order.getUserDefinedField(MULTIPLIER_TAG);
		if (multiplierValue != null && !(multiplierValue.equals(""))) {	
			try {
				Double multiplier = Double.parseDouble(multiplierValue);
				if (exec.AvgPx > 0) {
					exec.AvgPx /= multiplier;
				}
				if (exec.LastPx > 0) {
					exec.LastPx /= multiplier;
				}
				if (exec.Price > 0) {
					exec.Price /= multiplier;
				}
			} catch (Exception e) {
				Log.notice(this.getClass().getName(), "setExecutionSpecificData",
						"Multiplier is either not set in ApplicationProperties or not a valid number value."
								+ e);
			}
		}
		// Handle Corrections and cancels
		String execType = exec.ExecType;
		String ordStatus = exec.getOrdStatus();
		// Cancel (H), correct (G) and status (I) reports become ExecTransType 1, 2 and 3, with
		// ExecType taken from OrdStatus. A trade (F) becomes ExecTransType 0 with ExecType 1 or 2
		// depending on the remaining quantity.
		if (execType.equals(TRADE_CANCEL)) {
			exec.ExecTransType = "1";
			exec.ExecType = ordStatus;
		}	else if (execType.equals(TRADE_CORRECT)) {
			exec.ExecTransType = "2";
			exec.ExecType = ordStatus;
		}	else if (execType.equals(ORDER_STATUS)) {
			exec.ExecTransType = "3";
			exec.ExecType = ordStatus;
		}	else if (execType.equals(TRADE)) {
			
			exec.ExecTransType = "0"; // New
			// Example: LeavesQty 40 gives "1" (partial); LeavesQty 0 gives "2" (fill).
			exec.ExecType = (exec.getLeavesQty() > 0) ? "1" : "2"; // Partial or Fill
		} else if (StringUtils.isNullOrEmpty(exec.ExecTransType)) {
			if (execType.equals("5") && ordStatus.equals("0")) {
				exec.OrdStatus = "5"; // Replaced
			}
			
			exec.ExecTransType = "0"; // New (to cancelled and replace rejects)
		}
		
		String execRefID = exec.ExecRefID;
		// A correction without ExecRefID is only logged here; the execution still continues to the
		// superclass.
		if (exec.ExecTransType.equals("2") && StringUtils.isNullOrEmpty(execRefID)) {
			Log.notice(runtimeClassName, "setExecutionSpecificData",
					"Trade Correction received but deemed invalid due to missing ExecRefID tag 19. "
					+ "Execution report will be dropped. For reference fix logs for ClOrdID: "
					+ exec.getClOrdID() + " and MsgSeqNum: " + exec.getMsgSeqNo() + ".");
		}
		
		String tag442 = exec.getUserDefinedField(MultiLegReportingType);		
		// For a multileg report with value "2", the computed ExecTransType is saved in a UDF and
		// the field itself is forced to "3". The leg symbol UDF is then translated back to a
		// security master symbol.
		if(tag442 != null && tag442.equals("2")) {
			// A new report with zero last quantity does not get the saved UDF; every other case
			// does.
			if(shouldSetExecTransTypeInUDF(exec)) {
				exec.setUserDefinedField(EXEC_TRANS_TYPE, exec.ExecTransType);
			}
			exec.ExecTransType = "3";
			setLegSymbol(exec, order);
		}
		
		return super.setExecutionSpecificData(exec);
	}

	private void setLegSymbol(Execution exec, ZOrder order) {
		// Works only with an instrument column configured. The broker leg symbol in LEG_SYMBOL_UDF
		// is looked up by that column, and the UDF is replaced only when exactly one security
		// matches. Zero or several matches leave the broker symbol as it is, and any throwable is
		// logged.
		if (!StringUtils.isNullOrWhitespace(instrumentColumnName)) {
			try {
				final String brokerSymbol = exec.getUserDefinedField(LEG_SYMBOL_UDF);			
				if (!StringUtils.isNullOrWhitespace(brokerSymbol)) {
					final Collection<Security> securities = getSecurities(brokerSymbol, order.getSymbolWithSuffix());
					if (securities != null && securities.size() == 1) {
						Security firstSecurity = securities.iterator().next();
						exec.setUserDefinedField(LEG_SYMBOL_UDF, firstSecurity.getSymbol());
					}
				}
			} catch (final Throwable t) {
				Log.error(runtimeClassName, "setLegSymbol", String.format(
						"Failed to save leg symbol in udf[%s] for the execution [Exec id : %s]", LEG_SYMBOL_UDF,
						exec.getExecID()), t);
			}
		}
	}

	private Collection<Security> getSecurities(String brokerSymbol, String portwareSymbol) {
		// Searches the SMF by instrument column value. When nothing matches, it retries with the
		// parent order's instrument suffix appended to the broker symbol, as in the example below.
		Collection<Security> securities = SecurityMaster.getInstance()
				.getSecurityByField(instrumentColumnName, brokerSymbol);

		/**
		 * Security Master lookup is the last choice.
		 * For example, the portware symbol is sb7 comdty,
		 * brokerSymbol is SAH015, its suffix(yellow key) is Index
		 * In this case, symbol of the leg(after smf lookup) should be SAH015 Index
		 */
		if (securities == null || securities.size() == 0) {
			// The parent symbol is the order's full symbol; its instrument column value supplies
			// the suffix to append.
			final Security security = SecurityMaster.getInstance().getSecurity(portwareSymbol);
			final String instrumentValue = SecurityMaster.getColumnData(security, instrumentColumnName);

			if (!StringUtils.isNullOrWhitespace(instrumentValue)) {
				final String yellowKey = getSuffix(instrumentValue);
				if (!StringUtils.isNullOrWhitespace(yellowKey)) {
					brokerSymbol = brokerSymbol + " " + yellowKey;
					securities = SecurityMaster.getInstance()
							.getSecurityByField(instrumentColumnName, brokerSymbol);
				}
			}
		}

		// Several matches are returned unchanged after logging the symbols; setLegSymbol then
		// leaves the UDF as it is.
		if (securities != null && securities.size() > 1) {			
			final List<String> symbols = new ArrayList<String>();			
			for (final Security security : securities) {
				symbols.add(security.getSymbol());
			}
			Log.notice(runtimeClassName, "getSecurities",
					String.format("Found more than one security after smf lookup. Column Name: [%s], Column Value[%s]. Result[Symbol Names: %s]", instrumentColumnName, brokerSymbol, symbols));
		}

		return securities;
	}

	private boolean shouldSetExecTransTypeInUDF(Execution exec) {
		// Example: ExecTransType "0" with LastQty 0 returns false; ExecTransType "1" with LastQty
		// 0 returns true.
		if (exec.ExecTransType.equals("0") && Quant.equals(exec.getLastQuantity(), 0)) {
			return false;
		}
		return true;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// The reject is mapped to the outbound ticket by ClOrdID. Without a ticket it is returned
		// early and the superclass is skipped.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (ticket == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "Orig ticket is null TikcetID " + cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder originalOrder = ticket.getOrder();
		if(originalOrder != null) {
			// Restores the original order's symbol and SenderSubID (as TargetSubID) so the reject
			// matches what the client sent.
			cancelReject.setSymbol(originalOrder.getSymbol());
			cancelReject.TargetSubID = originalOrder.SenderSubID;
		}		
		return super.setCancelRejectSpecificData(cancelReject);
	}
	
	protected ZOrder getZOrderFromExecution(Execution exec) {
		// Side effect: exec.TicketID is overwritten with the mapped outbound ticket id before the
		// lookup.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
        if (ticket == null)
        {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return null;
        }
        ZOrder order = ticket.getOrder();
        return order;
	}
	
	/**
	 * Hooks for subclasses: the empty roll handlers and the NotAffectingTheOriginal cancel hook
	 * add nothing here. Single futures get SecurityType FUT.
	 */
	protected void setOrderCancelForRoll(OrderCancel ordCancel) {
		
	}
	protected void setOrderCancelForSingleFuture(OrderCancel ordCancel) {
		ordCancel.SecurityType = "FUT";
	}
	protected void setOrderCancelCommon(OrderCancel ordCancel) {
		String tmp = null;
		// With no ticket for this cancel, nothing is copied and MaturityDay is not cleared. Each
		// field is copied only when the original value is non-empty, so blank fields on the
		// original leave the cancel's values untouched.
		Ticket t = ZConnection.getTicketStore().get(ordCancel.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "getTagsFromOrigOrder()","orig ticket is null for TicketID " + ordCancel.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			tmp = orig.MaturityMonthYear;
			if (tmp != null && tmp.length() > 0) {
				ordCancel.MaturityMonthYear = tmp;
			}
			tmp = orig.Symbol;
			if (tmp != null && tmp.length() > 0) {
				ordCancel.setSymbol(tmp);
			}
			tmp = orig.SecurityExchange;
			if (tmp != null && tmp.length() > 0) {
				ordCancel.SecurityExchange = tmp;
			}
			tmp = orig.getSenderLocationID();
			if (tmp != null && tmp.length() > 0) {
				ordCancel.setSenderLocationID(tmp);
			}
			tmp = orig.getUserDefinedField(1028);
			if (tmp != null && tmp.length() > 0) {
				ordCancel.setUserDefinedField(1028, tmp);
			}
		}
		ordCancel.MaturityDay = "";
		// None of these tags required to be <SPACE> only.
		// Safe to assume that the ones <SPACE> in the original
		// order should also be <SPACE> in the child.
	}
	protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) {
		
	}
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		
	}
	protected void setOrderReplaceForSingleFuture(OrderReplace ordReplace) {
		// Uses the stored instrument, or the full symbol if none was stored. A symbol whose
		// month-year code has a non-digit year ends in NumberFormatException, which is logged, and
		// MaturityMonthYear is left unset.
		String symbol = getInstrument(ordReplace);
		try {
			ordReplace.MaturityMonthYear = getMaturityMonthYearFromOutright(symbol);
		} catch (NumberFormatException e) {
			Log.error(runtimeClassName,
					"setOrderReplaceForSingleFuture",
					"Symbol doesn't appear to be in expected futures format: "	+ symbol + e);
		}
		ordReplace.SecurityType = "FUT";
	}
	/**
	 * Runs on the original replace, before it is copied. The exchange and sender values therefore
	 * reach both the copy and the message matched later by ticket.
	 */
	protected void setOrderReplaceCommon(OrderReplace ordReplace) {
		setOrderReplaceForExchangeValueWithExchangeName(ordReplace);
		setZOrderForSenderLocation(ordReplace);
		// None of these tags required to be <SPACE> only.
		// Safe to assume that the ones <SPACE> in the original
		// order should also be <SPACE> in the child.
		ordReplace.MaturityDay = "";
		ordReplace.Rule80A = "";
		ordReplace.SettlmntTyp = "";
		// PegDifference is kept only for pegged orders (OrdType "P") and cleared to NaN otherwise.
		if (!(ordReplace.OrdType.equals("P")))
			ordReplace.PegDifference = Double.NaN;

	}
	
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
		// Runs only on the copy, so the client-side replace keeps the unmultiplied price.
		setNewPriceBaseOnMultiplier(ordReplace);
		// The suffix was already moved into SUFFIX_HOLDER and cut from the instrument, so the
		// outgoing SymbolSfx is emptied.
		ordReplace.setSymbolSfx("");
	}
	
	private void setNewPriceBaseOnMultiplier(OrderReplace orderReplace) {
		double multiplier = getZOrderForPriceMultiplier(orderReplace);
		// A multiplier equal to 1, which is also the result when no multiplier is found, leaves
		// the price untouched.
		if (!Quant.equals(multiplier, 1)) {
			double newPrice = orderReplace.Price * multiplier;
			orderReplace.Price = newPrice;
		}
	}

	private void setOrderReplaceForExchangeValueWithExchangeName(OrderReplace orderReplace) {
		String exchangeValue = getExchangeValue(orderReplace.getSymbolWithSuffix());
		// getExchangeValue returns "" when there is no mapping, so SecurityExchange and
		// ExDestination keep their incoming values.
		if (!exchangeValue.isEmpty()) {
			orderReplace.SecurityExchange = exchangeValue;
			orderReplace.ExDestination = orderReplace.SecurityExchange;
		}
	}
	
	protected void setZOrderForRoll(ZOrder order) {

	}

	protected void setZOrderForSingleFuture(ZOrder order) {
		
		// Parses maturity from the stored instrument. For example, an outright whose month-year
		// code is "Z5" passes month "Z" and year digit 5 to MaturityMonthYearUtil.
		String symbol = getInstrument(order);
		try {
			order.MaturityMonthYear = getMaturityMonthYearFromOutright(symbol);
		} catch (NumberFormatException e) {
			Log.error(runtimeClassName, "setZOrderForSingleFuture",
					"Symbol doesn't appear to be in expected futures format: " + symbol + e);
		}
		order.SecurityType = "FUT";
	}

	/**
	 * Same common settings as setOrderReplaceCommon, applied to the original new order before it
	 * is copied.
	 */
	protected void setZOrderCommon(ZOrder order) {
		setZOrderForExchangeValueWithExchangeName(order);
		setZOrderForSenderLocation(order);
		// None of these tags required to be <SPACE> only.
		// Safe to assume that the ones <SPACE> in the original
		// order should also be <SPACE> in the child.
		order.MaturityDay = "";
		order.Rule80A = "";
		order.SettlmntTyp = "";
		if (!(order.OrdType.equals("P")))
			order.PegDifference = Double.NaN;

	}
	
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		// Applied only to the copy. The multiplier lookup also writes MULTIPLIER_TAG, which
		// setOrderSpecificData then copies back onto the original for use with executions.
		setNewPriceBaseOnMultiplier(order);
		order.setSymbolSfx("");
	}
	
	private void setNewPriceBaseOnMultiplier(ZOrder order) {
		double multiplier = getZOrderForPriceMultiplier(order);
		if (!Quant.equals(multiplier, 1)) {
			double newPrice = order.Price * multiplier;
			order.Price = newPrice;
		}
	}

	private void setZOrderForExchangeValueWithExchangeName(ZOrder order) {
		String exchangeValue = getExchangeValue(order.getSymbolWithSuffix());
		if (!exchangeValue.isEmpty()) {
			order.SecurityExchange = exchangeValue;
			order.ExDestination = order.SecurityExchange;
		}
	}
	
	
	protected void changeMsgTypeForRollSymbol(OrderMessage orderMessage, String msgType) {
		// Writes msgType into UDF 35 only for spreads; outright messages keep their type.
		if(isSpreadSymbol(orderMessage)) {
			orderMessage.setUserDefinedField(35, msgType);
		}
	}

	protected String appendRootWithSuffix(String root, String suffix) {
		if(!StringUtils.isNullOrWhitespace(suffix)) {
			// Example: root " XY " with suffix "Index" gives "XY|Index"; a blank suffix gives
			// "XY".
			return root.trim() + ROOT_SUFFIX_DELIMETER + suffix;
		}
		return root.trim();
	}
	
	protected String getSuffix(SymbolMessage message) {
		// Reads the suffix stored by the order/replace/cancel preparation; null or blank when none
		// was found.
		return message.getUserDefinedField(SUFFIX_HOLDER);
	}
	
	/**************************************************************
	 * Set values from Properties
	 **************************************************************/

	private void setZOrderForSenderLocation(OrderMessage order) {
		// Builds the lookup key from the security's exchange, for example "CME" +
		// "_SenderLocationID." + destination. The SenderSubID then picks the value inside that
		// table. When the security is unknown, the exchange part is "".
		Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		String exchangeName = "";
		if(sec != null) {
			exchangeName = sec.getExchange();
		}
		String symbol = order.getSymbolWithSuffix();
		String senderSubID = order.getSenderSubID();
		String destination = order.getDestinationName();
		String senderValue = "";
		if (senderMapping != null) {				
			String destinationProperty = exchangeName + SENDER_PREFIX + destination;
			Properties AppID = senderMapping.get(destinationProperty);
			if (AppID != null) {
				try {
					// A SenderSubID missing from the table raises inside this block and is only
					// logged, so the order keeps its SenderLocationID and UDF 1028 is not set.
					senderValue = AppID.getProperty(senderSubID).toString().trim();
						if(senderValue != null) {
							order.setUserDefinedField(1028, "Y");
		                    order.setSenderLocationID(senderValue);
						}
				} catch (Exception e) {
					Log.notice(this.getClass().getName(),
							"setOrderSpecificData",
							"CME SenderLocationID is either missing or invalid for Symbol: "
									+ symbol);
				}
			}
		} 
	}
	
	protected String getExchangeValue(String symbol) {
        // Returns the mapped exchange value, or "" when the security, its exchange, or the mapping
        // table is missing. Callers test for "" to skip the override.
        Security sec = sm.getSecurity(symbol);
        String exchangeName = "";
        if (sec != null) {
            exchangeName = sec.getExchange();
            if (exchangeName != null && exchangeName.length() > 0) {
            	if (exchangeMapping != null) {
            		String exchangeValue = exchangeMapping
            				.getProperty(exchangeName);
            		if (exchangeValue != null) {
                        Log.notice(this.getClass().getName(),
                        		"setOrderSpecificData()", "SecurityMaster lookup of "
                        +exchangeName+" found in ApplicationProperties for "
                        + symbol + ". Mapping to: " + exchangeValue);
                        return exchangeValue;
                        }
                    // Reached only when a mapping table exists but has no entry for this exchange;
                    // it logs and then returns "".
                    Log.error(this.getClass().getName(), "setOrderSpecificData()",
                    		"ApplicationProperties is being used for ExchangeMapping; however, no configuration is defined for "
                    + exchangeName + ". Please add exchange property and restart basket server.");

            	}
            }
        }
        return "";
    }
	
	private double getZOrderForPriceMultiplier(OrderMessage order) {
		// Finds the price multiplier for this message under "Multiplier." + destination. The key
		// is the underlying root with optional "|"-joined parts, for example "ROOT|REST|SUFFIX". A
		// missing table returns 1.0. A missing key or unparsable value falls into the catch and
		// also returns 1.0, so the price is left unchanged.
		String multiplierValue = "";
		String destination = order.getDestinationName();
		if (multiplierMapping != null) {
			String destinationProperty = MULTIPLIER_PREFIX + destination;
			Properties AppID = multiplierMapping.get(destinationProperty);			
			String underlyingSymbol = order.getSymbolWithSuffix();	
			if (AppID != null) {
				try {
					// Spread roots come from the near leg in SMF mode when that leg is known;
					// otherwise they come from the spread symbol through FutureRollsUtil.
					if (isSpreadSymbol(order)) {
						if(!determineSpreadBasedOnSymbology) {
							String nearLegSymbol = order.getUserDefinedField(NEAR_LEG_SYMBOL);
							if(!StringUtils.isNullOrWhitespace(nearLegSymbol)) {
								underlyingSymbol = getUnderlyingSymbolForOutright(nearLegSymbol).trim();
							} else {
								underlyingSymbol = FutureRollsUtil.getUnderlyingSymbolForSingleFutureAndRoll(underlyingSymbol).trim();
							}
						} else {
							underlyingSymbol = FutureRollsUtil.getUnderlyingSymbolForSingleFutureAndRoll(underlyingSymbol).trim();
						}
					} else { // outright
						// For an outright containing '=', the text kept by getUnderlyingSymbolOnly
						// forms the root part and the rest becomes a second key part. For example,
						// "AB=CDEF" gives root part "AB=CD" and extra part "EF". Without '=' there
						// is no extra part.
						String symbol = getUnderlyingSymbolOnly(underlyingSymbol);
						String ctryCode = (symbol.equals(underlyingSymbol)) ? null : underlyingSymbol.substring(symbol.length()).trim();
						underlyingSymbol = getUnderlyingSymbolForOutright(symbol).trim();
						underlyingSymbol = appendRootWithSuffix(underlyingSymbol, ctryCode);
					}
					// The order's stored suffix is added last, so the configured keys must include
					// it when the instrument had one.
					underlyingSymbol = appendRootWithSuffix(underlyingSymbol, getSuffix(order));
					multiplierValue = AppID.getProperty(underlyingSymbol).toString().trim();
					if (multiplierValue == null) {
						return 1.0;
					}
					Double multiplier = Double.parseDouble(multiplierValue);
					// The parsed multiplier is stored as a UDF so executions can divide it out.
					order.setUserDefinedField(MULTIPLIER_TAG, Double.toString(multiplier));
					return multiplier;
				} catch (Exception e) {
					Log.notice(this.getClass().getName(), "setOrderSpecificData",
							"Multiplier value is either missing or not a double value as required for underlying symbol: "
									+ underlyingSymbol);
					return 1.0;
				}
			}
		}
		return 1.0;
	}
	
	
	/*
	 * Here the spread symbol passed will be in SingleFutureandFirstLeg or SingleFutureandSecondLeg format.
	 */
	protected String getActualMaturityMonthYearFromFirstLeg(SymbolMessage symbolMessage) {
		// Turns the first leg's two-character month-year code into a maturity. Codes of any other
		// length give "".
		String monthYearCode = getMonthYearCodeFromFirstLeg(symbolMessage);
		return convertMonthYearCodeToMaturityMonthYear(monthYearCode);
	}
		
	/*
	 * Here the spread symbol passed will be in SingleFutureandFirstLeg or SingleFutureandSecondLeg format.
	 */
	protected String getMonthYearCodeFromFirstLeg(SymbolMessage symbolMessage) {
		// In SMF mode the near leg UDF is preferred; without it, the code is parsed from the
		// stored instrument.
		if(!determineSpreadBasedOnSymbology) {
			String nearLegSymbol = symbolMessage.getUserDefinedField(NEAR_LEG_SYMBOL);
			if(!StringUtils.isNullOrWhitespace(nearLegSymbol)) {
				return FutureRollsUtil.getMonthYearCodeFromOutright(nearLegSymbol);
			}
		}
		return FutureRollsUtil.getMonthYearCodeFromSingleFutureAndFirstleg(getInstrument(symbolMessage));
	}
	
	private String getMaturityMonthYearFromOutright(String legSymbol) {
		// The symbol is cut after "=" plus two characters before the month-year code is extracted.
		legSymbol = getUnderlyingSymbolOnly(legSymbol);
		final String monthYearCode = FutureRollsUtil.getMonthYearCodeFromOutright(legSymbol);
		return convertMonthYearCodeToMaturityMonthYear(monthYearCode);
	}

	/*
	 * Cuts the symbol two characters after the first '=' if present.
	 */
	private String getUnderlyingSymbolOnly(String legSymbol) {
		try {
			// Example: "AB=CDEF" becomes "AB=CD"; a symbol without '=' is returned unchanged. If
			// fewer than two characters follow '=', the substring fails, which is logged, and the
			// symbol is returned uncut.
			int indexOf = legSymbol.indexOf("=");
			if (indexOf != -1) {
				legSymbol = legSymbol.substring(0, indexOf + 3);
			}
		} catch (Exception e) {
			Log.error(this.getClass().getSimpleName(), "getUnderlyingSymbolOnly", "Error occured while parsing symbol : "+ legSymbol);
		}
		return legSymbol;
	}

	protected String convertMonthYearCodeToMaturityMonthYear(String monthYearCode) {
		// Only codes of exactly two characters are converted: first the month letter, last the
		// year digit. A non-digit year throws NumberFormatException to the caller.
		if(monthYearCode.length() != 2) {
			return "";
		}
		int yearCode = Integer.parseInt(monthYearCode.substring(monthYearCode.length() - 1));
		String monthCode = monthYearCode.substring(0, 1);	
		return MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
	}
	
	protected String getActualMaturityMonthYearFromSecondLeg(SymbolMessage symbolMessage) {
		String monthYearCode = getMonthYearCodeFromSecondleg(symbolMessage);
		return convertMonthYearCodeToMaturityMonthYear(monthYearCode);
	}
	
	protected String getMonthYearCodeFromSecondleg(SymbolMessage symbolMessage) {
		if(!determineSpreadBasedOnSymbology) {
			String farLegSymbol = symbolMessage.getUserDefinedField(FAR_LEG_SYMBOL);
			if(!StringUtils.isNullOrWhitespace(farLegSymbol)) {
				return FutureRollsUtil.getMonthYearCodeFromOutright(farLegSymbol);
			}
		}
		return FutureRollsUtil.getMonthYearCodeFromSecondleg(getInstrument(symbolMessage));
	}
	
	protected boolean isInverseRequired(String underlyingSymbol, String destination) {
		// Looks up the comma-separated list for this destination. Entries are compared exactly as
		// written, so a space after a comma becomes part of the entry. The list is sorted before
		// the binary search because binarySearch needs sorted input.
		underlyingSymbol = underlyingSymbol.trim();
		if (inverseSymbol != null) {
			String inverseSymbols = inverseSymbol
					.getProperty(destination);
			if (inverseSymbols == null) {
				return false;
			}
			String[] inverseSymbolsArray = inverseSymbols.split(",");
			Arrays.sort(inverseSymbolsArray);
			return Arrays.binarySearch(inverseSymbolsArray, underlyingSymbol) >= 0;
		}
		return false;
	}
	
	/*
	 * For single contracts and roll symbols only
	 * Returns String Array
	 */
	protected String[] getUnderlyingSymbolsFromBothLegInSpread(SymbolMessage symbolMessage) {
		String[] underlyingSymbols = new String[2];
		// In SMF mode both leg UDFs must be present to be used; otherwise the method falls through
		// to parsing the instrument text.
		if(!determineSpreadBasedOnSymbology) {			
			String nearLeg = symbolMessage.getUserDefinedField(NEAR_LEG_SYMBOL);
			String farLeg = symbolMessage.getUserDefinedField(FAR_LEG_SYMBOL);
			if(!StringUtils.isNullOrWhitespace(nearLeg) && !StringUtils.isNullOrWhitespace(farLeg)) {
				underlyingSymbols[0] = getUnderlyingSymbolForOutright(nearLeg);
				underlyingSymbols[1] = getUnderlyingSymbolForOutright(farLeg);
				if(trimWhitespaceInSpreadLegSymbols) {
					trimWhitespaceInSpreadLegSymbols(underlyingSymbols);
				}
				return underlyingSymbols;
			}
		}
        String symbol = getInstrument(symbolMessage); // gives what passed in the baskets clmn/symbl		
		// A roll has a single root shared by both legs; any other spread gives separate first and
		// second leg roots.
		if (isRollSymbol(symbol)) { // both legs share the same underlying
			String underlyingSymbol = FutureRollsUtil.getUnderlyingSymbolForSingleFutureAndRoll(symbol);
			underlyingSymbols[0] = underlyingSymbol;
			underlyingSymbols[1] = underlyingSymbol;
		} else {
			underlyingSymbols[0] = FutureRollsUtil.getUnderlyingSymbolForSingleFutureAndRoll(symbol);
			underlyingSymbols[1] = FutureRollsUtil.getUnderlyingSymbolSecondLeg(symbol);
		}
		if(trimWhitespaceInSpreadLegSymbols) {
			trimWhitespaceInSpreadLegSymbols(underlyingSymbols);
		}
		return underlyingSymbols;
	}

	/**
	 * Returns just the root symbol from the input outright symbol.
	 * 
	 * @param outrightSymbol
	 * @return root symbol
	 */
	private String getUnderlyingSymbolForOutright(String outrightSymbol) {
		// Delegates to FutureRollsUtil to get the root of an outright symbol.
		return FutureRollsUtil.getUnderlyingSymbolForOutright(outrightSymbol);
	}

	/**
	 * @param underlyingSymbols
	 */
	private void trimWhitespaceInSpreadLegSymbols(String[] underlyingSymbols) {
		// Both slots must be non-null; the callers fill both before trimming.
		underlyingSymbols[0] = underlyingSymbols[0].trim();
		underlyingSymbols[1] = underlyingSymbols[1].trim();
	}

	/*
	 * Returns underlying swap symbol on spread and single contract
	 */
	protected String[] getUnderlyingSwapFromBothLegInSpread(SymbolMessage symbolMessage) {
		String[] underlyingSwaps = new String[2];		
		// Unlike the symbol variant, SMF mode never falls back to parsing the instrument; missing
		// leg UDFs give two empty strings.
		if (!determineSpreadBasedOnSymbology) {
			String nearLeg = symbolMessage.getUserDefinedField(NEAR_LEG_SYMBOL);
			String farLeg = symbolMessage.getUserDefinedField(FAR_LEG_SYMBOL);
			if (!StringUtils.isNullOrWhitespace(nearLeg)
					&& !StringUtils.isNullOrWhitespace(farLeg)) {
				underlyingSwaps[0] = getUnderlyingSwapForOutright(nearLeg);
				underlyingSwaps[1] = getUnderlyingSwapForOutright(farLeg);
			} else {
				underlyingSwaps[0] = "";
				underlyingSwaps[1] = "";
			}
			return underlyingSwaps;
		}
		String symbol = getInstrument(symbolMessage);
		if (isRollSymbol(symbol)) {		
			// A roll uses capture group 1 for both legs; other spreads use groups 1 and 2. A
			// non-matching symbol or an absent group gives "".
			underlyingSwaps[0] = getUnderlyingSwapForSpread(symbol, 1);
			underlyingSwaps[1] = underlyingSwaps[0];
		} else {
			underlyingSwaps[0] = getUnderlyingSwapForSpread(symbol, 1);
			underlyingSwaps[1] = getUnderlyingSwapForSpread(symbol, 2);
		}		
		return underlyingSwaps;
	}

	/*
	 * The input format is of roll symbol so the leg symbol is taken from
	 * the matcher group given by leg.
	 */
	private String getUnderlyingSwapForSpread(String symbol, int leg) {
		Matcher m = FutureRollsUtil.getRollSymbolPattern().matcher(symbol);
		if (m.find()) {		
			return (m.group(leg) == null)? "" : m.group(leg);
		}
		return "";
	}

	/*
	 * The input format is of outright or single contract so to determine the leg symbol we can 
	 * use the group2 of the matcher instance.
	 */
	private String getUnderlyingSwapForOutright(String symbol) {
		Matcher m = FutureRollsUtil.getLegMonthYearCodePattern().matcher(symbol);
		if (m.find()) {
			// Group 2 of the leg month-year pattern is the swap part; when it is blank, or the
			// pattern does not match, the result is "".
			String underlyingSwap = m.group(2);
			return (StringUtils.isNullOrWhitespace(underlyingSwap)) ?  "": underlyingSwap;
		}
		return "";
	}

	public static void printStringArrays(String[] strings) {
		// Prints the items joined by commas to standard output without a trailing newline; an
		// empty array prints nothing.
		boolean isPrinted = false;
		for (String string : strings) {
			if (!isPrinted) {
				System.out.print(string);
				isPrinted = true;
			} else {
				System.out.print(",");
				System.out.print(string);
			}
		}
	}
	
	protected void removeMaturityForOutright(SymbolMessage symbolMessage) {
		// Only for outrights: the Symbol field is cut after '=' plus two characters, then reduced
		// to its root. Spread symbols are left as they are.
		if (!isSpreadSymbol(symbolMessage)) {
			String symbol = getUnderlyingSymbolOnly(symbolMessage.getSymbol());			
			symbolMessage.Symbol = getUnderlyingSymbolForOutright(symbol).trim();
		}
	}
	
	private String trimBloombergSecurityType(String symbol) {
		// Drops the final space-separated token unless it matches the month-year pattern. Unlike
		// getSuffix, the result is not trimmed.
		String[] tokens = symbol.split(" ");
		if (tokens.length > 1) {
			String lastToken = tokens[tokens.length - 1]; // Get the last item
															// of
															// symbol
			Matcher m = FutureRollsUtil.getMonthYearCodePattern().matcher(lastToken);
			if (!m.matches()) {
				return symbol.substring(0, symbol.lastIndexOf(' '));
			} else {
				return symbol;
			}
		}
		return symbol;
	}			

	protected void setTrimWhiteSpaceInSymbols(boolean trimWhitespaceInSpreadLegSymbols) {
		// Enables trimming of both leg roots in getUnderlyingSymbolsFromBothLegInSpread.
		this.trimWhitespaceInSpreadLegSymbols = trimWhitespaceInSpreadLegSymbols;
	}
	

	
	private Allocation copy(Allocation allocation) {
		Allocation cloneAlloc = null;
		// FIX-format plain Allocations are rebuilt field by field, including the order, exec and
		// account lists. CustomAllocation and non-FIX allocations use their own copy().
		if (allocation.isFixFormat()) {
			if (allocation.getClass().getName().equals("com.brirador.base.CustomAllocation")) {
				cloneAlloc = (Allocation) allocation.copy();
			} else {
				// After the base copy, the side, symbol, AllocID, counts and lists are set again
				// explicitly on the new object.
				cloneAlloc = new Allocation();
				cloneAlloc.copy(allocation);
				cloneAlloc.setFixFormat(allocation.isFixFormat());
				cloneAlloc.setSellSide(allocation.isSellSide());
				AllocationUpdateHandler.updateTag(cloneAlloc, 70 , allocation.getAllocID());
				cloneAlloc.setAllocTransType(allocation.getAllocTransType());
				cloneAlloc.setRefAllocID(allocation.getRefAllocID());
				cloneAlloc.setNoOrders(allocation.getNoOrders());
				cloneAlloc.setOrderInfos(copyOrderInfo(allocation.getOrderInfos()));
				cloneAlloc.setNoExecs(allocation.getNoExecs());
				cloneAlloc.setExecInfos(copyExecInfo(allocation.getExecInfos()));
				AllocationUpdateHandler.updateTag(cloneAlloc, 54 , allocation.getSide());
				AllocationUpdateHandler.updateTag(cloneAlloc, 55 , allocation.getSymbol());
				cloneAlloc.SymbolSfx = allocation.SymbolSfx;
				try {
					// getDeclaredField looks only at fields declared on the runtime class. If the
					// field cannot be found or set, the error is logged and the clone keeps its
					// default for that field. The same applies to TradeDate and TransactTime
					// below.
					Field allocSecType = allocation.getClass().getDeclaredField("SecurityType");
					allocSecType.setAccessible(true);
					allocSecType.set(cloneAlloc, allocSecType.get(allocation));
				} catch (Exception e) {
					Log.error(this.getClass().getName(), "copy", e);
				}
				cloneAlloc.setTotalShares(allocation.getTotalShares());
				cloneAlloc.setAvgPx(allocation.getAvgPx());
				try {
					Field allocTradeDate = allocation.getClass().getDeclaredField("TradeDate");
					allocTradeDate.setAccessible(true);
					allocTradeDate.set(cloneAlloc, allocTradeDate.get(allocation));
				} catch (Exception e) {
					Log.error(this.getClass().getName(), "copy", e);
				}
				try {
					Field allocTransactTime = allocation.getClass().getDeclaredField("TransactTime");
					allocTransactTime.setAccessible(true);
					allocTransactTime.set(cloneAlloc, allocTransactTime.get(allocation));
				} catch (Exception e) {
					Log.error(this.getClass().getName(), "copy", e);
				}
				// The account list is copied element by element, like the order and exec lists, so
				// the clone does not share those lists with the source.
				cloneAlloc.setNoAllocs(allocation.getNoAllocs());
				cloneAlloc.setAccountInfos(copyAccountInfo(allocation.getAccountInfos()));	
			}
		} else {
			cloneAlloc = (Allocation) allocation.copy();
		}
		return cloneAlloc;
	}
	
	private List<FixAllocationOrderInfo> copyOrderInfo(List<FixAllocationOrderInfo> orderinfo) {
		List<FixAllocationOrderInfo> clone = null;
		// A null list stays null; otherwise each element's copy() is added in the same order. The
		// same holds for the exec and account copies.
		if (orderinfo != null) {
			clone = new ArrayList<FixAllocationOrderInfo>(orderinfo.size());
			for (FixAllocationOrderInfo info : orderinfo) {
				clone.add(info.copy());
			}
		}
		return clone;
	}
	
	private List<FixAllocationExecInfo> copyExecInfo(List<FixAllocationExecInfo> execinfo) {
		List<FixAllocationExecInfo> clone = null;
		if (execinfo != null) {
			clone = new ArrayList<FixAllocationExecInfo>(execinfo.size());
			for (FixAllocationExecInfo info : execinfo) {
				clone.add(info.copy());
			}
		}
		return clone;
	}
	
	private List<FixAllocationAccount> copyAccountInfo(List<FixAllocationAccount> accountinfo) {
		List<FixAllocationAccount> clone = null;
		if (accountinfo != null) {
			clone = new ArrayList<FixAllocationAccount>(accountinfo.size());
			for (FixAllocationAccount info : accountinfo) {
				clone.add(info.copy());
			}
		}
		return clone;
	}
	
	
	public static void main(String[] args) {		
	}

}
