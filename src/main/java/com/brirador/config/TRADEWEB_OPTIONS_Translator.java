/*
 * Prepares orders, replaces, cancels and executions for an options venue by adjusting each message
 * before it reaches the inherited FIX 4.4 handling. The constructor reads the broker restriction
 * UDF names from the destination filter manager. It then loads a two-way broker code mapping and a
 * sender location id from per-user application properties, and reloads them when a clearCache
 * object arrives from ClientSideProcessor. Orders and replaces get option fields from the basket's
 * inbound order, a party group holding the user group, and a blocked dealer group built from the
 * symbol's restricted and directed broker UDFs. Executions map the party id back through map to
 * set the executing broker.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;
import com.portware.library.util.StringUtils;
import com.portware.message.FixMessage;
import com.portware.message.IFixMessage;
import com.portware.rules.IDestinationFilterPropertiesManager;
import com.portware.rules.RestrictedListManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Fix Translator for TRADEWEB options.
 */
public class TRADEWEB_OPTIONS_Translator extends Fix44Translator {
	
	private static final String className = TRADEWEB_OPTIONS_Translator.class.getSimpleName();
	private static final String OPTIONS = "OPT";
	/**
	 * Static, so a value loaded by any instance is seen by all of them; loadProperties only
	 * overwrites it with a non-empty value, so removing the property keeps the last value.
	 */
	private static String SENDER_LOCATION_ID = "";
	/**
	 * Tag numbers and values for the party repeating group written on orders and read back on
	 * executions; NO_PARTY_ID_VALUE is the group's entry count of one.
	 */
	private static final int REPEATING_TAG_ID = 453;
	private static final String NO_PARTY_ID_VALUE = "1";
	private static final int PARTY_ID_SOURCE = 447;
	private static final String REPEATING_GROUP_STRING_ID = "B";
	private static final int PARTY_ID_TAG = 448;
	private static final int PARTY_ROLE_TAG = 452;
	private static final String PARTY_ROLE_VALUE = "11";
	
	// blocked broker related information
	private static final int NO_BLOCKED_DEALERS_TAG = 10000;
	/**
	 * NO_BLOCKED_DEALERS_TAG heads the blocked dealer repeating group, and each entry carries one
	 * mapped broker code under BLOCKED_DEALER_TAG.
	 */
	private static final int BLOCKED_DEALER_TAG = 10001;

	private static final String EQUALS = "=";
	private SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Copy of the last applied mapping properties, compared by isPropertiesChanged so an identical
     * reload leaves both maps untouched.
     */
    private Properties currentProps = new Properties();
	
	// unrestricted/directed brokers related data
    private final Map<String, String> map = new HashMap<String, String>();
    /**
     * map goes from each configured property key to its value, and portwareToTradewebMap is the
     * reverse; if two keys share a value, the reverse map keeps whichever key the loop reaches
     * last. Both are cleared and refilled in place rather than replaced.
     */
    private volatile Map<String, String> portwareToTradewebMap = new HashMap<String, String>();
    /**
     * Read once at construction and used as the key for getEffectiveData on every load.
     */
    private String USER = ZConnection.getInstance().getUserProfile().getUserId();
	private String APP_ID = "TRADEWEB_OPTIONS_BROKER_DESTINATION_MAPPINGS";
	private String GENERAL_APP_ID = "TRADEWEB_OPTIONS_Translator";
	private String SENDER_LOCATION_ID_KEY = "SENDER_LOCATION_ID";
	/**
	 * Defaults, replaced in init by the names the destination filter manager supplies.
	 */
	private String RESTRICTED_BROKER = "RESTRICTED_BROKER";
	private String DIRECTED_BROKER = "DIRECTED_BROKER";
	private String BROKER_DELIMITER = ",";
	private ApplicationProperties appProp = ApplicationProperties.getInstance();
	private IDestinationFilterPropertiesManager destinationFilterPropertiesManager;	
	
	/**
	 * Catches Throwable so that any failure, including an Error, restores all three defaults
	 * together and the UDF lookups and splitting keep a usable name and split pattern.
	 */
	protected void init() {
		try {
			destinationFilterPropertiesManager = RestrictedListManagerFactory
					.getRestrictedListManager().getPropertiesManager();
			RESTRICTED_BROKER = destinationFilterPropertiesManager.getRestrictedBrokerUDFName();
			DIRECTED_BROKER = destinationFilterPropertiesManager.getDirectedBrokerUDFName();
			BROKER_DELIMITER = destinationFilterPropertiesManager.getUDFFieldDelimeterExpression();
		} catch(Throwable t){
			Log.error(runtimeClassName, "init", t);
			RESTRICTED_BROKER = "RESTRICTED_BROKER";
			DIRECTED_BROKER = "DIRECTED_BROKER";
			BROKER_DELIMITER = ",";
		}
	}	
	
	public TRADEWEB_OPTIONS_Translator() {
		super();
		Log.notice(runtimeClassName, "version", getVersion());
		init();
		loadProperties();
		initializeApplicationPropertiesListener();
	}
	
	public String getVersion(){
		return "1.4_12-02-2015";
	}

	/**
	 * Only a Map whose source and target are both "ApplicationProperties" and whose value is
	 * "clearCache" triggers a reload; other objects are ignored, and exceptions are logged so the
	 * callback returns normally.
	 */
	private void initializeApplicationPropertiesListener() {
		Log.notice(className, "initializeApplicationPropertiesListener", "Listening to app properties");

		com.brirador.basketserver.ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
			@Override
			public void handleObject(Object object) {
				if (object instanceof Map<?,?>) {
					try {
						Map<?,?> data = (Map<?,?>) object;

						if ("ApplicationProperties".equals(data.get("source")) && "ApplicationProperties".equals(data.get("target"))
								&& "clearCache".equals(data.get("value"))) {

							ApplicationProperties.getInstance().clearCache();

							loadProperties();
						}
					} catch (Exception e) {
						Log.error(className, "handleObject", e);
					}
				} 
			}
		});
	}
	
	/**
	 * Rebuilds both broker maps and the snapshot from the user's effective application data;
	 * missing data, a missing mapping entry or any failure leaves the maps and snapshot empty.
	 */
	private void loadProperties() {
		try {
			Map<?,?> appData = appProp.getEffectiveData(USER);
			if (appData == null) {
				map.clear();
				portwareToTradewebMap.clear();
				saveProperties_APPID(null);
				return;
			}
			
			// extract sender location id
			Object generalProperties = appData.get(GENERAL_APP_ID);
			if(generalProperties!=null){
				String value = ((Properties)generalProperties).getProperty(SENDER_LOCATION_ID_KEY);
				if(StringUtils.notNullOrEmpty(value)){
					SENDER_LOCATION_ID = value;
				}
			}
			Log.notice(runtimeClassName, "loadProperties", 
					"SENDER_LOCATION_ID = " + SENDER_LOCATION_ID);			

			Map<?,?> m = (Map<?,?>) appData.get(APP_ID);
			if (m == null) {
				map.clear();
				portwareToTradewebMap.clear();
				saveProperties_APPID(null);
				return;
			}

			// Returns early when the mapping equals the snapshot, so the maps keep their current
			// contents.
			if(!isPropertiesChanged(APP_ID, currentProps, (Properties) m)){
				return;
			}

			map.clear();
			portwareToTradewebMap.clear();
			Set<?> destinations = m.keySet();
			// Blank keys and values are skipped and both sides are trimmed; for example a key
			// "TW1" with value " DESTA " gives map TW1→DESTA and portwareToTradewebMap DESTA→TW1.
			for (Object dest : destinations) {
				if(StringUtils.notNullOrEmpty(dest.toString())){
					String value = (String) m.get(dest);
					if (StringUtils.notNullOrEmpty(value)) {
						map.put(dest.toString().trim(), value.trim());
						portwareToTradewebMap.put(value.trim(), dest.toString().trim());
					}
				}
			}
			saveProperties_APPID((Properties) m);
			Log.notice(runtimeClassName, "loadProperties", createMapDataLog(map, "Tradeweb to Portware mapping: "));
		} catch (Throwable t) {
			map.clear();
			portwareToTradewebMap.clear();
			saveProperties_APPID(null);
			Log.error(className, "loadProperties", t);
		}
	}
	
	/**
	 * Reports a change unless the two are equal, or the new one is null while the current one is
	 * also null; Properties equality compares entries, so identical key/value pairs count as
	 * unchanged.
	 */
	private boolean isPropertiesChanged(String appid, Properties currProp, Properties changedProp) throws Exception {
		if(changedProp!=null){
			if(changedProp.equals(currProp)){
				return false;
			}
		}else if(currProp==null){
			return false;
		}
		return true;
	}

	/**
	 * Copies the entries into the existing snapshot rather than keeping a reference to prop; null
	 * just empties it.
	 */
	private void saveProperties_APPID(Properties prop) {
		if(currentProps!=null){
			currentProps.clear();
			if(prop!=null)
				currentProps.putAll(prop);
		}
	}
	
	/**
	 * Produces the prefix followed by "key=value, " per entry; for {A=B} and prefix "M: " the
	 * result is "M: A=B, " with the trailing separator kept.
	 */
	private String createMapDataLog(Map<String, String> map, String mapName)
	{
		StringBuilder buf = new StringBuilder(mapName);

		for (Map.Entry<String, String> entry : map.entrySet())
		{
			buf.append(entry.getKey());
			buf.append(EQUALS);
			buf.append(entry.getValue());
			buf.append(", ");
		}
		return buf.toString();
	}

    /**
     * Works on a copy so the caller's order is not changed.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

    	ord = (ZOrder)ord.copy();
    	
        Security sec;
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if(inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            // Option fields are copied only when the inbound order's security type is OPT,
            // compared ignoring case; otherwise the order keeps its own values.
            if (inboundOrder.SecurityType.equalsIgnoreCase(OPTIONS)) {
                sec = sm.getSecurity(inboundOrder.getSymbolWithSuffix());
                ord.SecurityID = sec.getRIC();
                ord.IDSource = "5";
                ord.SecurityType = OPTIONS;
                ord.MaturityMonthYear = inboundOrder.MaturityMonthYear;
                ord.StrikePrice = inboundOrder.StrikePrice;
                
                // Replacing the symbol with the inbound one also changes which basket symbol the
                // later user group and blocked dealer lookups find.
                if (!ord.getSymbolWithSuffix().equals(inboundOrder.getSymbolWithSuffix())) {
                	ord = (ZOrder)ord.copy();
                	ord.setSymbolWithSuffix(inboundOrder.getSymbolWithSuffix());
                }
            }
        } else {
            Log.notice(runtimeClassName,"setOrderSpecificData()","Inbound Ticket not found");
        }


        // We need to get the user group for this order
        String userGroup = "";
        String basketID = ord.getBasketID();
        Basket basket = ZConnection.getBasketStore().get(basketID);
        if(basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
            userGroup = bss.getUserGroup();
        }

        ord.Account = "";
        ord.HandlInst = "3";
        ord.setSenderLocationID(SENDER_LOCATION_ID);
        ord.PutOrCall = -1;

        // Place the Party Role and Party ID into the order
        ord.setUserDefinedField(REPEATING_TAG_ID, NO_PARTY_ID_VALUE + SOH + PARTY_ID_TAG + EQUALS + userGroup + SOH + PARTY_ROLE_TAG + EQUALS + PARTY_ROLE_VALUE);
        
        // The blocked dealer group is attached only when at least one restricted broker has a
        // mapped code.
        List<IFixMessage> blockedDealerGroups = getBlockedDealerGroups(ord);
        if (blockedDealerGroups != null && blockedDealerGroups.size() > 0) {
        	ord.setListTag(NO_BLOCKED_DEALERS_TAG, blockedDealerGroups);
        }
        return super.setOrderSpecificData(ord);
    }

	/**
	 * Returns null when no basket symbol is found or nothing is prohibited; brokers without a
	 * mapped code are skipped with a notice, so the list may also be empty.
	 */
	protected List<IFixMessage> getBlockedDealerGroups(SymbolMessage ord) {
		List<IFixMessage> list = null;
		// build the blocked dealer groups from the restricted/directed brokers if any
		BasketSymbolStatus bss = getBSS(ord);
		if (bss != null) {
			Set<String> prohibitedBrokers = getProhibitedBrokers(bss);
			if (prohibitedBrokers != null && prohibitedBrokers.size() > 0) {
				list = new ArrayList<IFixMessage>();
				for (String prohibitedBroker : prohibitedBrokers) {
					String tradewebBroker = getMappedBrokerCode(prohibitedBroker,portwareToTradewebMap);
					if (StringUtils.notNullOrEmpty(tradewebBroker)) {
						IFixMessage fixMessage = createBrokerInstance(tradewebBroker);
						list.add(fixMessage);
					} else {
						Log.notice(runtimeClassName, "setOrderSpecificData",
								"No Tradeweb broker code found for the restricted destination : " + prohibitedBroker);
					}
				}
			} else {
				Log.notice(runtimeClassName, "setOrderSpecificData",
						"No prohibited brokers found for the order " + ord.getClOrdID());
			}
		} else {
			Log.error(runtimeClassName, "setOrderSpecificData",
					"No asscoiated bss can be found for the order " + ord.getClOrdID());
		}
		return list;
	}

	/**
	 * Returns null for a null or empty map, otherwise the plain lookup result, which is null for
	 * an unknown key.
	 */
	private String getMappedBrokerCode(String key, Map<String, String> map) {
		if (map != null) {
			if (map.size() > 0) {
				return map.get(key);
			}
		}
		return null;
	}
	
	private BasketSymbolStatus getBSS(SymbolMessage order) {
		BasketSymbolStatus bss = null;

		Basket basket = getBasket(order);
		if (basket != null) {
			bss = basket.getSymbol(order.getSymbolWithSuffix());
		} else {
			Log.error(className, "getBSS", "No basket found for the order " + order.getClOrdID());
		}
		return bss;
	}
	
	/**
	 * Returns null when the order is null, its basket id is empty, or the store has no such
	 * basket.
	 */
	private Basket getBasket(Message order) {
		if (order != null) {
			String basketID = order.getBasketID();		
			if(StringUtils.notNullOrEmpty(basketID)) {
				return ZConnection.getBasketStore().get(basketID);
			}
		} else {
			Log.error(className, "getBasket", "No valid order is passed in.");
		}
		return null;
	}
	
	/**
	 * retrieve the mapped brokers that are prohibited by the unrestricted/directed
	 * UDF logic.
	 */
	protected Set<String> getProhibitedBrokers(BasketSymbolStatus bss) {
		Set<String> prohibitedBrokers = new HashSet<String>();
		BrokerRestrictionsBean bean = new BrokerRestrictionsBean();
		processBSSForBrokerRestrictions(bss, bean);

		if (portwareToTradewebMap != null && portwareToTradewebMap.size() > 0) {
			for (String broker : portwareToTradewebMap.keySet()) {
				if (isProhibited(broker, bean)) {
					prohibitedBrokers.add(broker);
				}
			}
		} else {
			Log.error(this.getClass().getName(), "getProhibitedBrokers",
					"Portware to Tradeweb map is not configured.");
		}

		return prohibitedBrokers;
	}

	/**
	 * Each UDF is split with BROKER_DELIMITER as a regular expression, pieces are trimmed and
	 * empty ones dropped; "A, B,,C" with "," gives {A, B, C}. An absent or empty UDF leaves that
	 * set null, which isProhibited treats as no rule.
	 */
	protected void processBSSForBrokerRestrictions(BasketSymbolStatus bss,
			BrokerRestrictionsBean bean) {
		// decode restricted broker UDF if any
		String restrictedBrokerUDF = (String) bss.getUDF(RESTRICTED_BROKER);
		if (StringUtils.notNullOrEmpty(restrictedBrokerUDF)) {
			Set<String> prohibitedDestinations = new HashSet<String>();
			String[] brokers = restrictedBrokerUDF.split(BROKER_DELIMITER);
			if (brokers != null && brokers.length > 0) {
				for (int i = 0; i < brokers.length; ++i) {
					if (StringUtils.notNullOrEmpty(brokers[i])) {
						prohibitedDestinations.add(brokers[i].trim());
					}
				}
			}
			bean.setProhibitedDestinations(prohibitedDestinations);
		}

		// decode the directed broker UDF if any
		String directedBrokerUDF = (String) bss.getUDF(DIRECTED_BROKER);
		if (StringUtils.notNullOrEmpty(directedBrokerUDF)) {
			Set<String> assignedDestinations = new HashSet<String>();
			String[] brokers = directedBrokerUDF.split(BROKER_DELIMITER);
			if (brokers != null && brokers.length > 0) {
				for (int i = 0; i < brokers.length; ++i) {
					if (StringUtils.notNullOrEmpty(brokers[i])) {
						assignedDestinations.add(brokers[i].trim());
					}
				}
			}
			bean.setAssignedDestinations(assignedDestinations);
		}
	}
	
	/**
	 * The two rules are combined by OR: with assigned {A} and prohibited {A}, broker A is still
	 * prohibited by the second rule.
	 */
	private boolean isProhibited(String broker, BrokerRestrictionsBean bean) {
		boolean isProhibited = false;

		// if there is any assignedDestinations set, any broker NOT in the list
		// need to be restricted!
		Set<String> assignedDestinations = bean.getAssignedDestinations();
		if ((assignedDestinations != null)
				&& (assignedDestinations.size() > 0)) {
			if (!assignedDestinations.contains(broker)) {
				isProhibited = true;
			}
		}

		// if there is any prohibitedDestinations set, any broker in the list
		// need to be restricted!!
		Set<String> prohibitedDestinations = bean.getProhibitedDestinations();
		if ((prohibitedDestinations != null)
				&& (prohibitedDestinations.size() > 0)) {
			if (prohibitedDestinations.contains(broker)) {
				isProhibited = true;
			}
		}

		return isProhibited;
	}

	/**
	 * Each blocked dealer entry is a one-field message holding the mapped broker code.
	 */
	private IFixMessage createBrokerInstance(String tradewebBroker) {
		IFixMessage fixMessage = new FixMessage();
		fixMessage.setString(BLOCKED_DEALER_TAG, tradewebBroker);
		return fixMessage;
	}
    
    /**
     * Applies the same option field copy, party group and blocked dealer group as
     * setOrderSpecificData, to a copy of the replace.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace  ord) throws Exception{

    	ord = (OrderReplace)ord.copy();
    	Security sec;
    	Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if(inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            if (inboundOrder.SecurityType.equalsIgnoreCase(OPTIONS)) {
                sec = sm.getSecurity(inboundOrder.getSymbolWithSuffix());
                ord.SecurityID = sec.getRIC();
                ord.IDSource = "5" ;
                ord.SecurityType = OPTIONS;
                ord.MaturityMonthYear = inboundOrder.MaturityMonthYear;
                ord.StrikePrice = inboundOrder.StrikePrice;
                
                if (!ord.getSymbolWithSuffix().equals(inboundOrder.getSymbolWithSuffix())) {
                	ord = (OrderReplace)ord.copy();
                	ord.setSymbolWithSuffix(inboundOrder.getSymbolWithSuffix());
                }
            }
        } else {
            Log.notice(runtimeClassName,"setOrderReplaceSpecificData()"," Inbound Ticket not found");
        }

        String userGroup = "";
        String basketID = ord.getBasketID();
        Basket basket = ZConnection.getBasketStore().get(basketID);
        if(basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
            userGroup = bss.getUserGroup();
        }

        ord.Account = "";
        ord.HandlInst = "3";
        ord.setSenderLocationID(SENDER_LOCATION_ID);
        ord.PutOrCall = -1;
        // Place the Party Role and Party ID into the order
        //PartyId
        ord.setUserDefinedField(REPEATING_TAG_ID, NO_PARTY_ID_VALUE + SOH + PARTY_ID_TAG + EQUALS + userGroup + SOH + PARTY_ROLE_TAG + EQUALS + PARTY_ROLE_VALUE);
        
        List<IFixMessage> blockedDealerGroups = getBlockedDealerGroups(ord);
        if (blockedDealerGroups != null && blockedDealerGroups.size() > 0) {
        	ord.setListTag(NO_BLOCKED_DEALERS_TAG, blockedDealerGroups);
        }
        return super.setOrderReplaceSpecificData(ord);

    }
    
    
    /**
     * Unlike the order and replace paths, no copy is made, so the caller's cancel is changed
     * directly.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel  ord) throws Exception{
        ord.Account = "";
        ord.PutOrCall = -1;
        return super.setOrderCancelSpecificData(ord);
    }
    
    /**
     * Set the executing broker from the 448 value in the tag 453 group
     */
    @SuppressWarnings("unchecked")
	@Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	
    	// Works on a copy so the caller's execution is not changed.
    	exec = (Execution) exec.copy();
    	
    	List<IFixMessage> list = (List<IFixMessage>) exec.getListTag(REPEATING_TAG_ID);
        
        if (list != null) {
            for (IFixMessage fixMessage : list) {
            	String tag447 = fixMessage.getString(PARTY_ID_SOURCE);
            	String tag448 = fixMessage.getString(PARTY_ID_TAG);
            	// Only party entries whose 447 value trims to "B" are considered; the first whose
            	// 448 value is a key in map sets ExecBroker, and with no match ExecBroker keeps
            	// its incoming value.
            	if(StringUtils.notNullOrEmpty(tag447) && StringUtils.notNullOrEmpty(tag448) && REPEATING_GROUP_STRING_ID.equals(tag447.trim())){
            		String mappedValue = map.get(tag448.trim());
            		if(mappedValue != null){
            			exec.ExecBroker = mappedValue;
            			break;
            		}
            	}
            }
        }
        
        // The incoming ticket key is mapped to the outbound order's ticket id; if no ticket is
        // stored under it, the partly adjusted copy is returned without the parent's execution
        // handling.
        exec.TicketID = com.brirador.sahara.communicator.TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if(orig!= null){
        	// The symbol is taken from the original order, replacing whatever the execution
        	// carried.
        	exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());	
        }

        return super.setExecutionSpecificData(exec);
    }


	/**
	 * Holds the two decoded UDF sets for one basket symbol; a null set means that UDF was absent
	 * or empty.
	 */
	private class BrokerRestrictionsBean {

		private Set<String> assignedDestinations;
		private Set<String> prohibitedDestinations;

		BrokerRestrictionsBean() {
			// empty
		}

		public void setAssignedDestinations(Set<String> assignedDestinationsToSet) {
			this.assignedDestinations = assignedDestinationsToSet;
		}

		public Set<String> getAssignedDestinations() {
			return this.assignedDestinations;
		}

		public void setProhibitedDestinations(Set<String> prohibitedDestinationsToSet) {
			this.prohibitedDestinations = prohibitedDestinationsToSet;
		}

		public Set<String> getProhibitedDestinations() {
			return this.prohibitedDestinations;
		}
	}
   
}
