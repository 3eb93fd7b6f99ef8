/*
 * Flattens a repeating group of each inbound order or replace into one string and stores it in a
 * negative user-defined field before the parent translator runs. The count tag, delimiters and
 * block brackets start from defaults and are overridden by application properties read for the
 * connected user under this class's simple name. A listener registered at construction clears the
 * properties cache and reloads these settings when a clearCache message for ApplicationProperties
 * arrives, so settings can change while the translator is live.
 */
package com.brirador.config;

import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.portware.message.IFixMessage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 	<p> Plugin to translate a repeating group (block) upon inbound orders, configured through application properties.
	<p> The block is read from an order by its count tag (e.g. 78=3). 
	<p> Gets all the blocks from an incoming order, creates a string with each block delimited by a certain character and 
	 sets it under a negative tag.

	
 */
public class CustomRepeatingGroupInboundTranslator extends AbstractTranslator {

	private final String CLASS_NAME = getClass().getSimpleName();
	
	private final ApplicationProperties appProp = ApplicationProperties.getInstance();
	/**
	 * Resolved once at construction from the connection's user profile; later reloads still read
	 * this user's data.
	 */
	private final String USER = ZConnection.getInstance().getUserProfile().getUserId();
	/**
	 * CLASS_NAME must stay declared above this field, because instance fields initialize in
	 * declaration order and moving it below would leave APP_ID null. For a subclass, its simple
	 * name becomes the properties key.
	 */
	private final String APP_ID = CLASS_NAME;
	
	private final String REPEATING_GROUP_COUNT_TAG_NAME = "REPEATING_GROUP_COUNT_TAG";
	private final String PAIR_DELIMITER_NAME = "PAIR_DELIMITER";
	private final String BLOCK_OPEN_NAME = "BLOCK_OPEN";
	private final String BLOCK_CLOSE_NAME = "BLOCK_CLOSE";
	private final String BLOCK_DELIMITER_NAME = "BLOCK_DELIMITER";

	/**
	 * Current settings, written by loadProperties at construction and again on each reload.
	 */
	public int repeatingGroupCountTag;
	public int negativeTag;
	public String pairDelimiter;
	public String blockOpen;
	public String blockClose;
	public String blockDelimeter;

	public CustomRepeatingGroupInboundTranslator() {
		initializeApplicationPropertiesListener();
		loadProperties();
	}	

	public String getVersion() {
		return "1.0_08-11-2016_DLAN-ABLQV2";
	}
	
	private void initializeApplicationPropertiesListener() {
		Log.notice(CLASS_NAME, "initializeApplicationPropertiesListener", "Listening to app properties");
		// Only a Map with source and target 'ApplicationProperties' and value 'clearCache'
		// triggers a reload; any other object is ignored. Exceptions are logged and not rethrown.
		ClientSideProcessor.getInstance().addObjectListener( new ObjectListener() {
				public void handleObject( Object object ) {
					if (object instanceof Map) {
						try {
							Map m = (Map)object;
							if ( "ApplicationProperties".equals( m.get("source")) &&
								 "ApplicationProperties".equals( m.get("target")) &&
								 "clearCache".equals( m.get("value"))) {
									// we clear our properties file cache:
									ApplicationProperties.getInstance().clearCache();
									// and reload the properties right away
									loadProperties();
							}
						} catch (Exception e) {
							Log.error(CLASS_NAME, "initializeApplicationPropertiesListener", e);
						}
					}
				}
			});
	}
	
	private void assignDefaults() {
		repeatingGroupCountTag = 78;
		// negativeTag is set only here; no property overrides it.
		negativeTag = -12150;
		pairDelimiter = ",";
		blockOpen = "{";
		blockClose = "}";
		blockDelimeter = ",";
	}
	
	private void loadProperties() {
		// Defaults are reapplied first, so a property removed from the configuration reverts to
		// its default on the next reload instead of keeping its old value.
		assignDefaults();
		Map<?,?> appData = null;
        
		try {
			appData = appProp.getEffectiveData(USER);
		} catch (Exception e) {
			Log.error(CLASS_NAME, "loadProperties", e);
		}
        
		// With no data for the user, or no entry under APP_ID, the defaults just assigned stay in
		// effect.
		if (appData == null) {
			return;
		}
        
		Map<?,?> mapData = (Map<?,?>)appData.get(APP_ID);
		if (mapData == null) {
			return;
		}
		
		String countTag = (String)mapData.get(REPEATING_GROUP_COUNT_TAG_NAME);
		if(StringUtils.isNotEmpty(countTag)) {
			try {
				// A value such as '7x' is logged and leaves the default 78 in place.
				repeatingGroupCountTag = Integer.parseInt(countTag);
			} catch (NumberFormatException e) {
				Log.error(CLASS_NAME, "loadProperties", "exception while getting " + REPEATING_GROUP_COUNT_TAG_NAME + " property. Using default value.", e);
			}
		}
		
		// The local variable shadows the field; a missing or empty value keeps the default ','.
		String pairDelimiter = (String)mapData.get(PAIR_DELIMITER_NAME);
		if (StringUtils.isNotEmpty(pairDelimiter)) {
			this.pairDelimiter = pairDelimiter;
		}
		
		String blockOpen = (String)mapData.get(BLOCK_OPEN_NAME);
		if (StringUtils.isNotEmpty(blockOpen)) {
			this.blockOpen = blockOpen;
		}
		
		String blockClose = (String)mapData.get(BLOCK_CLOSE_NAME);
		if (StringUtils.isNotEmpty(blockClose)) {
			this.blockClose = blockClose;
		}
		
		String blockDelimeter = (String)mapData.get(BLOCK_DELIMITER_NAME);
		if (StringUtils.isNotEmpty(blockDelimeter)) {
			this.blockDelimeter = blockDelimeter;
		}
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// The list holds the blocks of the group counted by repeatingGroupCountTag; a null or
		// empty list leaves the order unchanged.
		setUDF(order, order.getListTag(repeatingGroupCountTag));
		return super.setOrderSpecificData(order);
	}
	
	public OrderList setOrderListSpecificData(OrderList orderList) throws Exception {
		// Each order goes through setOrderSpecificData, so each one also passes through the
		// parent's order handling before the list itself does.
		for (ZOrder order : orderList.getOrders()) {
			setOrderSpecificData(order);
		}
		return super.setOrderListSpecificData(orderList);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		setUDF(ordReplace, ordReplace.getListTag(repeatingGroupCountTag));
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	/**
	 * Wraps each block's FIX string in blockOpen and blockClose, joins blocks with blockDelimeter,
	 * then turns the \001 pair separators into pairDelimiter. With defaults, a block whose FIX
	 * string is '100=A\001101=B\001' becomes '{100=A,101=B}', and two such blocks give
	 * '{100=A,101=B},{100=A,101=B}'.
	 */
	private void setUDF (Message message, List<IFixMessage> repeatingBlock) {
		if (CollectionUtils.isEmpty(repeatingBlock)) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		
		Iterator<IFixMessage> iter = repeatingBlock.iterator();
		while(iter.hasNext()) {
			IFixMessage fixMsg = iter.next();
			sb.append(blockOpen);
			fixMsg.getFixString(sb);				
			sb.append(blockClose);
			if(iter.hasNext()) {
				sb.append(blockDelimeter);
			}
		}
		
		String udfValue = StringUtils.replace(sb.toString(), "\001", pairDelimiter);
		// Removes a pairDelimiter that directly precedes blockClose, e.g. ',}' becomes '}', so a
		// block's trailing separator does not remain in the value.
		udfValue = StringUtils.replace(udfValue, pairDelimiter + blockClose, blockClose);		
		
		// Written under negativeTag, -12150 by default.
		message.setUserDefinedField(negativeTag, udfValue);
		Log.notice(CLASS_NAME, "setUDF", String.format("Setting negative tag: %s with value: %s for message: %s", negativeTag, udfValue, message.getClOrdID()));
	}
	
}
