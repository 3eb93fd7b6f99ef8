/*
 * Rewrites date and time fields in outbound orders, cancels, replaces, executions and cancel
 * rejects, from one time zone and format to another, chosen per destination and message type.
 * Rules come from server application properties whose keys start with TIMEZONE_CONVERT, and are
 * parsed into destProperties at construction and again when a clear-cache notice arrives. Each
 * message handler takes the read lock, finds the rule set for the destination (falling back to
 * "ALL"), converts every configured tag on a copy of the message and returns that copy. The target
 * zone is either fixed or taken from the exchange of the order's security. A value that cannot be
 * converted is left as it was, and the message gets user-defined tag -1212 set to "Y".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.portware.library.security.exchange.ExchangeManager;
import com.portware.library.security.exchange.data.Exchange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GenericTimeZoneConverterTranslator extends AbstractTranslator {

	/**
	 * Destination name to message type to conversion rules; the "ALL" destination is the fallback.
	 * It is cleared and rebuilt only by initProperties.
	 */
	private Map<String, Map<String, Set<DestinationConversionProps>>> destProperties= new ConcurrentHashMap<String, Map<String, Set<DestinationConversionProps>>>();
	private Map<String, Properties> serverSettings;
	private SecurityMaster securityMaster;
	/**
	 * The prefixed settings that destProperties was last built from, so initProperties can skip
	 * reparsing when nothing changed.
	 */
	private Map<String, Properties> currentTranslatorSettings = new ConcurrentHashMap<String, Properties>();
	/**
	 * Only the Properties of the last prefixed key that initProperties parsed; nothing else reads
	 * it.
	 */
	private Properties translatorProperties = new Properties();
	private final String className = this.getClass().getSimpleName();
	/**
	 * The write lock guards reloads from the listener and the read lock guards the message
	 * handlers, so a handler never sees destProperties half cleared.
	 */
	private final ReentrantReadWriteLock reentrantLock = new ReentrantReadWriteLock();
	private Lock readLock = reentrantLock.readLock();
	private Lock writeLock = reentrantLock.writeLock();
	private ExchangeManager manager; 
	/**
	 * Negative tag number for the user-defined field that convertTimeZones sets to "Y" when any
	 * conversion on the message fails.
	 */
	public static final int TRANSLATION_FAILURE_TAG = -1212;
	
	/**
	 * Exceptions here are only logged. If loading the settings throws, initProperties is not
	 * reached, destProperties stays empty and every handler returns its message unchanged.
	 */
	public GenericTimeZoneConverterTranslator(){
		try {
			
			securityMaster = SecurityMaster.getInstance();
			serverSettings = ApplicationProperties.
								getInstance().getEffectiveData(TranslatorConstants.SERVER_USER_ID);
			// The listener is registered before the first parse, so a later clear-cache notice can
			// rebuild the rules.
			initializeApplicationPropertiesListener();
			// Initialize properties to local maps
			initProperties();
			
			initExchangeManager();
		}
		catch(Exception e)
        {
            Log.error(className, " Application properties not set/found for appId: " + TranslatorConstants.SERVER_USER_ID  , e);
        }
	}
	
	/**
	 * Kept as a separate protected step, and setExchangeManager can replace the manager
	 * afterwards.
	 */
	protected void initExchangeManager() throws Exception{
		manager = ExchangeManager.getInstance();
	}

	/**
	 * Rebuilds only when the prefixed settings differ from the last snapshot; Properties compares
	 * by content. For a key "TIMEZONE_CONVERT.NYSE" the destination is everything after the first
	 * ".", here "NYSE". Each property name is a message type ("D", "F", "G", "8", "9") and its
	 * value holds that type's rules.
	 */
	protected void initProperties(){
		Map<String, Properties> newTranslatorSettings = getNewTranslatorSettings();		
		if(!newTranslatorSettings.equals(currentTranslatorSettings)){
			// The whole map is cleared, so destinations removed from the settings lose their
			// rules.
			destProperties.clear();
			for (String key: serverSettings.keySet()) {
		         if(null != key && key.startsWith(TranslatorConstants.TIMEZONETRANSLATOR_KEY_PREFIX)){
		        	 
		        	translatorProperties= serverSettings.get(key);
		        	String destinationName = key.substring(key.indexOf(TranslatorConstants.DESTNAME_SEPARATOR)+1 , key.length());
			         for (Object keyObj: translatorProperties.keySet()){
			        	 String msgType = (String)keyObj;
			        	 String value = translatorProperties.getProperty(msgType);
			        	 parsePropertyForDest(destinationName,msgType,value);
		                }
		         }
		     }
			// Stored only after parsing, so the next call compares against what was actually
			// built.
			currentTranslatorSettings = newTranslatorSettings;
		}
	}
	
/**
 * Copies into a new map the entries of serverSettings whose keys start with the prefix, keeping
 * the same Properties values; other keys are ignored.
 */
private Map<String, Properties> getNewTranslatorSettings(){
	
	Map<String, Properties> returnValue = new ConcurrentHashMap<>();
	for (String key: serverSettings.keySet()) {
		if(null!= key && key.startsWith(TranslatorConstants.TIMEZONETRANSLATOR_KEY_PREFIX))
			returnValue.put(key, serverSettings.get(key));
	}
	return returnValue;
}
	
	private void initializeApplicationPropertiesListener() {

		Log.notice(className, "initializeApplicationPropertiesListener", "Listening to app properties");

		ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
			@Override
			public void handleObject(Object object) {
				// Only a Map notice whose source and target are both "ApplicationProperties" and
				// whose value is "clearCache" causes a reload; any other object is ignored.
				if (object instanceof Map) {
					try {
						Map m = (Map) object;
						// Held while the cache is cleared, the settings are fetched again and the
						// rules are rebuilt, so no handler runs against a partly built map.
						writeLock.lock();
						if (TranslatorConstants.APP_PROPERTIES.equals(m.get(TranslatorConstants.SOURCE))
								&& TranslatorConstants.APP_PROPERTIES.equals(m.get(TranslatorConstants.TARGET))
								&& TranslatorConstants.CLEAR_CACHE.equals(m.get(TranslatorConstants.VALUE)))
						{
							ApplicationProperties.
									getInstance().clearCache();
							serverSettings= ApplicationProperties.
									getInstance().getEffectiveData(TranslatorConstants.SERVER_USER_ID);
							
							initProperties();
						}
					} catch (Exception e) {
						// A failed reload is logged and the rules already built are left as they
						// are, unless initProperties had already cleared them.
						Log.error(className, "initializeApplicationPropertiesListener", e);
					} finally {
						writeLock.unlock();
					}
				}
			}

		});

	}
	
	/**
	 * Parses one message type's value, such as
	 * "60;122(UTC-America/New_York,yyyyMMdd-HH:mm:ss,yyyyMMdd-HH:mm:ss)|126(...)". Entries are
	 * split on "|". Tags come before "(" and are split on ";". Inside the brackets, three parts
	 * are split on ",": the zones split at the first "-", the source format, and the target format
	 * up to ")". So formats must not contain ",", and the source zone must not contain "-".
	 */
	private void parsePropertyForDest(String exDest,String msgType,String value){
		// A blank value leaves this set empty. That empty set is still stored, so the type is
		// treated as configured and no conversion happens, with no fallback to "ALL".
		Set<DestinationConversionProps> propSet = new HashSet<>();
		if(!StringUtils.isNullOrWhitespace(value)){
			String[] delimitedArr = value.split(TranslatorConstants.CONFIG_PERTAG_SEPARATOR);
			for (String eachStr : delimitedArr) {
				DestinationConversionProps conversionProperty = new DestinationConversionProps();
				conversionProperty.setConfiguredMsgType(msgType);
				String tags = eachStr.substring(0, eachStr.indexOf("("));
				String timeZoneAttributes = eachStr.substring(eachStr.indexOf("(") + 1, eachStr.length());
				for(String tag : tags.split(TranslatorConstants.TAGS_SEPARATOR)){
					// A tag that is not a number throws NumberFormatException out of the parse.
					conversionProperty.getConfiguredTags().add(Integer.parseInt(tag));
				}
				String[] attributes = timeZoneAttributes.split(TranslatorConstants.TZ_ATTRIB_SEPARATOR);
				conversionProperty.setFromTimeZone(attributes[0].substring(0, attributes[0].indexOf(TranslatorConstants.TZ_SEPARATOR)));
				conversionProperty.setToTimeZone(attributes[0].substring(attributes[0].indexOf(TranslatorConstants.TZ_SEPARATOR)+1, attributes[0].length()));
				conversionProperty.setFromDateFormat(attributes[1]);
				conversionProperty.setToDateFormat(attributes[2].substring(0, attributes[2].indexOf(")")));
				
				//derive boolean for useCurrentDate from from-format
				String fromDateFormat = conversionProperty.getFromDateFormat();
				// A source format without a year, month and day (for example "HH:mm:ss") marks the
				// rule to take its date from the current day in convertTimeZones.
				if(!(fromDateFormat.contains("yyyy") && fromDateFormat.contains("MM") && fromDateFormat.contains("dd"))){
					conversionProperty.setUseCurrentDate(true);
				}
				// The set relies on equals, which compares only the message type, the tag list (in
				// order) and the outer instance. A second entry with the same tags but other zones
				// or formats is silently dropped.
				propSet.add(conversionProperty);
			}
		}
		// Adds to the destination's existing map, so several message types under one key
		// accumulate.
		Map<String, Set<DestinationConversionProps>> map = getMsgTypeMap(exDest);
		if(map==null)
			map = new ConcurrentHashMap<>();
		map.put(msgType, propSet);
		destProperties.put(exDest,map);
	}
	
	private Map<String, Set<DestinationConversionProps>> getMsgTypeMap(String dest){
		return destProperties.get(dest);
	}

	
	/**
	 * Looks first in the destination's own map, then in "ALL". For example, if destination X has
	 * rules only for "8", a request for "D" falls back to ALL's "D". If X has no map at all, ALL's
	 * map is used. The result is null only when neither has the type.
	 */
	private Set<DestinationConversionProps> getPropertySet(String exDest,String msgType){
		Map<String, Set<DestinationConversionProps>> allMap = getMsgTypeMap(TranslatorConstants.ALL_DEST);
		Map<String, Set<DestinationConversionProps>> map = getMsgTypeMap(exDest) !=null ? getMsgTypeMap(exDest) : allMap;
		if(map!=null){
			Set<DestinationConversionProps> obj= map.get(msgType);
			if(obj!=null)
				return obj;
			else
			{
				if(allMap!=null)
					return allMap.get(msgType);
				else
					return null;
			}
		}else
		return null;
		
	}
	
	/**
	 * Finds the symbol of the original order a reject refers to. It maps the reject's ClOrdID to
	 * the outbound ticket, stores that in the passed reject's TicketID, and reads the order from
	 * the ticket store. It returns null when the ticket or order is missing.
	 */
	private String getOrigOrderSymbolSfx(CancelReject cancelReject){
		cancelReject.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error(className, "getOrigOrderSymbolSfx", "orig ticket is null TicketID " + cancelReject.TicketID);
			return null;
		}
		if (t.getOrder() == null) {
			Log.error(className, "getOrigOrderSymbolSfx", "orig order is null for TicketID" + cancelReject.TicketID);
			return null;
		}
		ZOrder orig = t.getOrder();
		return orig.getSymbolWithSuffix();
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		readLock.lock();
		try{		
		if(processMessage(cancelReject.getDestinationName(), "9")){
			Set<DestinationConversionProps> propSet = getPropertySet(cancelReject.getDestinationName(), "9");
			CancelReject clonedReject = (CancelReject) cancelReject.copy();
			// Called after the copy was taken, so the TicketID it sets is on the original reject,
			// not on the clone. A null symbol only affects rules whose target zone is "EXCH".
			String origSym = getOrigOrderSymbolSfx(cancelReject);
			// Entries run in set order. If two entries list the same tag, the later one converts
			// the value already converted by the earlier one.
			for(DestinationConversionProps prop : propSet){
				String convertedTzValue = "";
				for(int tag : prop.getConfiguredTags()){
					// Tags 60 and 122 map to named fields of the reject. Any other tag is
					// converted only if the message already carries it as a user-defined field.
					switch(tag){
						case 60:
							clonedReject.TransactTime = convertTimeZones(clonedReject.TicketID, clonedReject.TransactTime,prop, origSym , clonedReject);
							break;
						case 122:
							clonedReject.setOrigSendingTime(convertTimeZones(clonedReject.TicketID, clonedReject.getOrigSendingTime(),prop,origSym ,clonedReject));
							break;
						default:
							if(clonedReject.getUserDefinedField(tag)!=null){
								convertedTzValue = convertTimeZones(clonedReject.TicketID,clonedReject.getUserDefinedField(tag), prop, origSym ,clonedReject);
								clonedReject.setUserDefinedField(tag, convertedTzValue);
							}
					}
					
				}
			}
			return clonedReject;
		}
		}finally{
			readLock.unlock();
		}
		// Reached only when no rules exist for this destination and type, and the original object
		// is returned untouched.
		return cancelReject;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		readLock.lock();
		try{		
		if(processMessage(exec.getDestinationName(), "8")){
			Set<DestinationConversionProps> propSet = getPropertySet(exec.getDestinationName(), "8");
			Execution clonedExec = (Execution) exec.copy();
			for(DestinationConversionProps prop : propSet){
				String convertedTzValue = "";
				for(int tag : prop.getConfiguredTags()){
					switch(tag){
						case 60:
							clonedExec.TransactTime = convertTimeZones(clonedExec.TicketID, clonedExec.TransactTime,prop,clonedExec.getSymbolWithSuffix(),clonedExec);
							break;
						case 75:
							clonedExec.TradeDate = convertTimeZones(clonedExec.TicketID, clonedExec.TradeDate,prop,clonedExec.getSymbolWithSuffix(),clonedExec);
							break;
						case 122:
							clonedExec.setOrigSendingTime(convertTimeZones(clonedExec.TicketID, clonedExec.getOrigSendingTime(),prop,clonedExec.getSymbolWithSuffix(),clonedExec));
							break;
						case 126:
							clonedExec.ExpireTime = convertTimeZones(clonedExec.TicketID, clonedExec.ExpireTime,prop,clonedExec.getSymbolWithSuffix(),clonedExec);
							break;
						default:
							if(clonedExec.getUserDefinedField(tag)!=null){
								convertedTzValue = convertTimeZones(clonedExec.TicketID,clonedExec.getUserDefinedField(tag), prop,clonedExec.getSymbolWithSuffix(),clonedExec);
								clonedExec.setUserDefinedField(tag, convertedTzValue);
							}
					}
					
				}
			}
			return clonedExec;
		}
		}finally{
			readLock.unlock();
		}
		return exec;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		readLock.lock();
		try{
		if(processMessage(ordCancel.getDestinationName(), "F")){
			Set<DestinationConversionProps> propSet = getPropertySet(ordCancel.getDestinationName(), "F");
			OrderCancel clonedCxl = (OrderCancel) ordCancel.copy();
			for(DestinationConversionProps prop : propSet){
				String convertedTzValue = "";
				for(int tag : prop.getConfiguredTags()){
					switch(tag){
						case 60:
							clonedCxl.TransactTime = convertTimeZones(clonedCxl.TicketID, clonedCxl.TransactTime,prop,clonedCxl.getSymbolWithSuffix(),clonedCxl);
							break;
						case 122:
							clonedCxl.setOrigSendingTime(convertTimeZones(clonedCxl.TicketID, clonedCxl.getOrigSendingTime(),prop ,clonedCxl.getSymbolWithSuffix(),clonedCxl));
							break;
						default:
							if(clonedCxl.getUserDefinedField(tag)!=null){
								convertedTzValue = convertTimeZones(clonedCxl.TicketID,clonedCxl.getUserDefinedField(tag), prop,clonedCxl.getSymbolWithSuffix(),clonedCxl);
								clonedCxl.setUserDefinedField(tag, convertedTzValue);
							}
					}
					
				}
			}
			return clonedCxl;
		}
		}finally{
			readLock.unlock();
		}
		return ordCancel;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		readLock.lock();
		try{
		if(processMessage(ordReplace.getDestinationName(), "G")){
			Set<DestinationConversionProps> propSet = getPropertySet(ordReplace.getDestinationName(), "G");
			OrderReplace clonedReplace = (OrderReplace) ordReplace.copy();
			for(DestinationConversionProps prop : propSet){
				String convertedTzValue = "";
				for(int tag : prop.getConfiguredTags()){
					switch(tag){
						case 60:
							clonedReplace.TransactTime = convertTimeZones(clonedReplace.TicketID, clonedReplace.TransactTime,prop,clonedReplace.getSymbolWithSuffix(),clonedReplace);
							break;
						case 122:
							clonedReplace.setOrigSendingTime(convertTimeZones(clonedReplace.TicketID, clonedReplace.getOrigSendingTime(),prop,clonedReplace.getSymbolWithSuffix(),clonedReplace));
							break;
						case 126:
							clonedReplace.ExpireTime = convertTimeZones(clonedReplace.TicketID, clonedReplace.ExpireTime,prop,clonedReplace.getSymbolWithSuffix(),clonedReplace);
							break;
						default:
							if(clonedReplace.getUserDefinedField(tag)!=null){
								convertedTzValue = convertTimeZones(clonedReplace.TicketID,clonedReplace.getUserDefinedField(tag), prop,clonedReplace.getSymbolWithSuffix(),clonedReplace);
								clonedReplace.setUserDefinedField(tag, convertedTzValue);
							}
					}
					
				}
			}
			return clonedReplace;
		}
		}finally{
			readLock.unlock();
		}
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		readLock.lock();
		try{
		if(processMessage(order.getDestinationName(), "D")){
			Set<DestinationConversionProps> propSet = getPropertySet(order.getDestinationName(), "D");
			ZOrder clonedOrderSingle = (ZOrder) order.copy();
			for (DestinationConversionProps prop : propSet) {
				String convertedTzValue = "";
				for (int tag : prop.getConfiguredTags()) {
					switch (tag) {
						case 60:
							clonedOrderSingle.TransactTime = convertTimeZones(
									clonedOrderSingle.TicketID,
									clonedOrderSingle.TransactTime, prop,clonedOrderSingle.getSymbolWithSuffix(), clonedOrderSingle);
							break;
						case 122:
							clonedOrderSingle.setOrigSendingTime(convertTimeZones(
									clonedOrderSingle.TicketID,
									clonedOrderSingle.getOrigSendingTime(), prop,clonedOrderSingle.getSymbolWithSuffix(),clonedOrderSingle));
							break;
						case 168:
							clonedOrderSingle.EffectiveTime = convertTimeZones(
									clonedOrderSingle.TicketID,
									clonedOrderSingle.EffectiveTime, prop,clonedOrderSingle.getSymbolWithSuffix(),clonedOrderSingle);
							break;
						case 126:
							clonedOrderSingle.ExpireTime = convertTimeZones(
									clonedOrderSingle.TicketID,
									clonedOrderSingle.ExpireTime, prop,clonedOrderSingle.getSymbolWithSuffix(),clonedOrderSingle);
							break;
						default:
							if (clonedOrderSingle.getUserDefinedField(tag) != null) {
								convertedTzValue = convertTimeZones(clonedOrderSingle.TicketID,clonedOrderSingle.getUserDefinedField(tag), prop,clonedOrderSingle.getSymbolWithSuffix(),clonedOrderSingle);
								clonedOrderSingle.setUserDefinedField(tag, convertedTzValue);
							}
					}

				}
			}
			return clonedOrderSingle;
		}
		}finally{
			readLock.unlock();
		}
		return order;
	}

		
		/**
		 * True only when a destination is given and getPropertySet finds a set, which may be
		 * empty.
		 */
		private boolean processMessage(String exDest, String msgType){
			if (exDest != null) {
				Set<DestinationConversionProps> set = getPropertySet(exDest, msgType);
				if (set != null)
					return true;
			}
			return false;
		}
	
	/**
	 * Parses the value with the source format in the source zone and prints that instant with the
	 * target format in the target zone. For example, "x-14:30:00" with format "yyyyMMdd-HH:mm:ss"
	 * from UTC to America/New_York gives "x-09:30:00" when New York is five hours behind UTC. Any
	 * failure returns the input unchanged.
	 */
	protected String convertTimeZones(String ticketID, String fromDateTime, DestinationConversionProps prop,String symbol,Message msg) {
		
		boolean useCurrentDate = false;
		Date fromDate = null;
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a misspelled zone
		// converts as GMT and is not reported as a failure.
		TimeZone fromTZ = TimeZone.getTimeZone(prop.getFromTimeZone());
		
		if(!StringUtils.isNullOrEmpty(fromDateTime)){
			
			SimpleDateFormat from= new SimpleDateFormat(prop.getFromDateFormat());
			from.setTimeZone(fromTZ);
			
			useCurrentDate = prop.isUseCurrentDate();
			
			try {
				Log.notice(className, "convertTimeZones", "ConversionProperty usage : " + prop);
			
				// A time-only value is given today's date in the source zone, making it
				// "yyyyMMdd-" followed by the value, and is parsed with the format prefixed the
				// same way. Otherwise SimpleDateFormat would place it on its default base date,
				// and the zone offsets for that day would apply instead.
				if (useCurrentDate) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					sdf.setTimeZone(fromTZ);
					String currDate = sdf.format(new Date());
					String datedFromDateTime = currDate + "-" + fromDateTime;
					sdf = new SimpleDateFormat("yyyyMMdd-" + prop.getFromDateFormat());
					sdf.setTimeZone(fromTZ);
					fromDate = sdf.parse(datedFromDateTime);
					
				} else {
					fromDate = from.parse(fromDateTime);
				}
				
				SimpleDateFormat to =new SimpleDateFormat(prop.getToDateFormat());
				TimeZone toTimezone = deriveToTimeZone(prop, symbol);
				// Happens only for "EXCH" rules when no exchange or exchange zone is found.
				if(toTimezone==null){
					//mark the message with tag -1212 = 'Y' as a failed translation
					if(StringUtils.isNullOrEmpty(msg.getUserDefinedField(TRANSLATION_FAILURE_TAG)))
						msg.setUserDefinedField(TRANSLATION_FAILURE_TAG, "Y");
					return fromDateTime;
				}
				to.setTimeZone(toTimezone);
				return to.format(fromDate);
			} catch (ParseException e) {
				
				Log.error(className, "Exception occured during timezone conversion for TktID: " + ticketID, e);		
				
				//mark the message with tag -1212 = 'Y' as a failed translation
				if(StringUtils.isNullOrEmpty(msg.getUserDefinedField(TRANSLATION_FAILURE_TAG)))
					msg.setUserDefinedField(TRANSLATION_FAILURE_TAG, "Y");
				return fromDateTime;
			}
			
		}
		//mark the message with tag -1212 = 'Y' as a failed translation
		if(StringUtils.isNullOrEmpty(msg.getUserDefinedField(TRANSLATION_FAILURE_TAG)))
			msg.setUserDefinedField(TRANSLATION_FAILURE_TAG, "Y");
		return fromDateTime;
		
		
	}

	public Map<String, Properties> getServerSettings() {
		return serverSettings;
	}

	/**
	 * Replaces the settings map and rebuilds the rules at once, without taking the write lock.
	 */
	public void setServerSettings(Map<String, Properties> serverSettings) {
		this.serverSettings = serverSettings;
		initProperties();
	}
	
	/**
	 * Returns the exchange code from the security master, or null for an empty symbol or an
	 * unknown security.
	 */
	protected String getExchangeForSymbol(String symbol){
		if (!StringUtils.isNullOrEmpty(symbol)) {
			Security sec = securityMaster.getSecurity(symbol);
			if(sec !=null){
				return sec.getExchange();
			}
		}
		return null;
	}
	
	/**
	 * Sets no collaborators and parses nothing, so serverSettings, securityMaster and manager stay
	 * null until the setters are called, and every handler returns its message unchanged.
	 */
	public GenericTimeZoneConverterTranslator(boolean loadProperties){
	}
	
	/**
	 * One parsed rule: the tags to convert, the zones, the formats, and whether the current date
	 * must be supplied. It is an inner class, so equality also depends on the translator instance.
	 */
	class DestinationConversionProps{

		private String fromTimeZone;
		private String toTimeZone;
		private String fromDateFormat;
		private String toDateFormat;
		/**
		 * Filled in by parsePropertyForDest through getConfiguredTags. The order of the tags
		 * affects equals and hashCode.
		 */
		private List<Integer> configuredTags = new ArrayList<Integer>();
		private String configuredMsgType;
		private boolean useCurrentDate;
		
		public String getFromTimeZone() {
			return fromTimeZone;
		}
		public void setFromTimeZone(String fromTimeZone) {
			this.fromTimeZone = fromTimeZone;
		}
		public String getToTimeZone() {
			return toTimeZone;
		}
		public void setToTimeZone(String toTimeZone) {
			this.toTimeZone = toTimeZone;
		}
		public String getFromDateFormat() {
			return fromDateFormat;
		}
		public void setFromDateFormat(String fromDateFormat) {
			this.fromDateFormat = fromDateFormat;
		}
		public String getToDateFormat() {
			return toDateFormat;
		}
		public void setToDateFormat(String toDateFormat) {
			this.toDateFormat = toDateFormat;
		}
		public List<Integer> getConfiguredTags() {
			return configuredTags;
		}
		public void setConfiguredTags(List<Integer> configuredTags) {
			this.configuredTags = configuredTags;
		}
		public String getConfiguredMsgType() {
			return configuredMsgType;
		}
		public void setConfiguredMsgType(String configuredMsgTypes) {
			this.configuredMsgType = configuredMsgTypes;
		}
		
		public boolean isUseCurrentDate() {
			return useCurrentDate;
		}
		public void setUseCurrentDate(boolean useCurrentDate) {
			this.useCurrentDate = useCurrentDate;
		}
		
		/**
		 * Uses the same three members as equals. Zones and formats are left out, so rules that
		 * differ only in those collide in a set.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((configuredMsgType == null) ? 0 : configuredMsgType.hashCode());
			result = prime * result + ((configuredTags == null) ? 0 : configuredTags.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			DestinationConversionProps other = (DestinationConversionProps) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (configuredMsgType == null) {
				if (other.configuredMsgType != null)
					return false;
			} else if (!configuredMsgType.equals(other.configuredMsgType))
				return false;
			if (configuredTags == null) {
				if (other.configuredTags != null)
					return false;
			} else if (!configuredTags.equals(other.configuredTags))
				return false;
			return true;
		}
		
		@Override
		public String toString() {
			return "DestinationConversionProps [fromTimeZone=" + fromTimeZone + ", toTimeZone=" + toTimeZone
					+ ", fromDateFormat=" + fromDateFormat + ", toDateFormat=" + toDateFormat + ", configuredTags="
					+ configuredTags + ", configuredMsgType=" + configuredMsgType + ", useCurrentDate="
					+ useCurrentDate + "]";
		}
		private GenericTimeZoneConverterTranslator getOuterType() {
			return GenericTimeZoneConverterTranslator.this;
		}

	}
	
	/**
	 * SERVER_USER_ID is read from the ZConnection user profile when this class is first used,
	 * which happens in the constructor.
	 */
	static class TranslatorConstants{
		
		public static final String SERVER_USER_ID = ZConnection.getInstance().getUserProfile().getUserId();
		public static final String TIMEZONETRANSLATOR_KEY_PREFIX = "TIMEZONE_CONVERT";
		public static final String DESTNAME_SEPARATOR = ".";
		public static final String TZ_SEPARATOR = "-";
		public static final String TZ_ATTRIB_SEPARATOR = ",";
		public static final String TAGS_SEPARATOR = ";";
		public static final String APP_PROPERTIES = "ApplicationProperties";
		public static final String CLEAR_CACHE = "clearCache";
		public static final String SOURCE = "source";
		public static final String TARGET = "target";
		public static final String VALUE = "value";
		/**
		 * A target zone equal to this value means the zone comes from the exchange of the order's
		 * security.
		 */
		public static final String EXCHBASED_TIMEZONE = "EXCH";
		/**
		 * Escaped because String.split takes a regular expression and a bare "|" would split
		 * between every character. "." and "-" are used with indexOf, not split.
		 */
		public static final String CONFIG_PERTAG_SEPARATOR = "\\|";
		public static final String DEST_MSGTYPE_SEPARATOR = "_";
		public static final String ALL_DEST = "ALL";

	}
	
	protected void setSecurityMaster(SecurityMaster securityMaster){
		this.securityMaster = securityMaster;
	}
	
	protected void setExchangeManager(ExchangeManager mgr){
		this.manager = mgr;
		
	}
	/**
	 * Returns null when an "EXCH" rule has no symbol, security, exchange or exchange zone.
	 * convertTimeZones treats that as a failure. Any other target value is passed to
	 * TimeZone.getTimeZone as a zone ID.
	 */
	private TimeZone deriveToTimeZone(
			DestinationConversionProps prop, String symbol) {
				
		if(TranslatorConstants.EXCHBASED_TIMEZONE.equals(prop.getToTimeZone())){
			String exchStr = getExchangeForSymbol(symbol);
			
			if(StringUtils.isNullOrEmpty(exchStr)){
				Log.warning(className, "deriveToTimeZone", "No Exchange found to set Timezone for symbol: " + symbol);
				return null;
			}
			// Needs manager to be set, either by the constructor or by setExchangeManager.
			Exchange ex = manager.getExchange(exchStr);
			if(ex==null || ex.getTimeZone()==null){
				Log.warning(className, "deriveToTimeZone", "No Exchange Timezone info found to set Timezone for symbol: " +  symbol);
				return null;
			}
				
			return ex.getTimeZone();
		}
		else{
			return TimeZone.getTimeZone(prop.getToTimeZone());
		}
	}
}
