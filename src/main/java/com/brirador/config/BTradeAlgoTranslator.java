/*
 * Adjusts outbound orders, replaces and cancels for the BTrade algo destination, then hands each
 * to the generic FIX 4.2 translator. The constructor loads the server settings once and registers
 * a listener, so a "clearCache" map event later clears the cached properties and reruns
 * initialize. The uuid mapping loaded there turns an order's sender sub ID into its on-behalf-of
 * sub ID. Replaces and cancels look up the stored original ticket, work on a copy, and carry over
 * its on-behalf-of sub ID; cancels also carry over the strategy and benchmark fields.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;

import java.util.Map;
import java.util.Properties;

/**
 * Translator is responsible for doing <b> outbound translations</b> of orders,
 * replaces, and cancels specific to BTrade algo destination server. BTrade
 * specific data are stored as ZUserDefinedField.
 */
public class BTradeAlgoTranslator extends GenericFix42Translator
{
	private static final int strategyTag1 = 9818;
    private static final int strategyTag2 = 9881;
    private static final int benchMarkOrderTag = 9810;
    private static final int peggedLimitTag = -44;
    
    /**
     * Maps a sender sub ID to an on-behalf-of sub ID; null until settings load. It is volatile
     * because the listener can assign a new reference through initialize.
     */
    private volatile Properties uuid;
    private Map serverSettings;
	
	public BTradeAlgoTranslator() {
			super();
			Log.notice(runtimeClassName, "version", getVersion());
			// Settings are loaded before the listener is registered, so later clear-cache events
			// only reload them.
			initialize();
			setApplicationPropertiesListener();
	    }
	 // Loads the on-behalf-of sub ID mapping from the application properties
	public void initialize() {
		 Log.notice(runtimeClassName, "initialize()", "Load of Application Properties Settings and Configurations.");
		 try {
	    	// If the "QUOTE_FEED1UUID" entry is not a Properties, the cast throws; the exception
	    	// is caught and logged below, and uuid keeps its previous value.
	    	serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if(serverSettings!=null) 
			    uuid = (Properties)serverSettings.get("QUOTE_FEED1UUID");
		} catch (Exception e) {
			Log.notice(getClass().getName(), "Application properties not set. See error: ", e);
		}		
	}//initialize
	
	public String getVersion() {
		return "1.2.3_01-25-2012";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		   	// A non-empty pegged limit is parsed into the price; non-numeric text makes
		   	// parseDouble throw out of this method.
		   	String limitPrice = ord.getUserDefinedField(peggedLimitTag);
		   	if(limitPrice != null && limitPrice.length() > 0){
		   		double limitPriceDb = Double.parseDouble(limitPrice);
		   		ord.setPrice(limitPriceDb);
		   	}
		 // overwrite the on-behalf-of SubID with whatever we get from the ApplicationProperties
		if(uuid != null){
				// getProperty returns null for an unmapped sender sub ID, so the on-behalf-of sub
				// ID is then overwritten with null.
				ord.setOnBehalfOfSubID(uuid.getProperty(ord.getSenderSubID()));
			}
		 // The locate move below runs on the base translator's result, so it also sees a field
		 // 5700 that the base set.
		 ord = (com.brirador.message.ZOrder) super.setOrderSpecificData(ord);
		 // move the locate broker from user defined field 5700 to FIX tag 448
		 String locateBroker = ord.getUserDefinedField(5700);
		 if(locateBroker != null && locateBroker.length() > 0)
		 {
			 ord.setUserDefinedField(448, locateBroker);
			 // Field 5700 is set to an empty string rather than removed.
			 ord.setUserDefinedField(5700,"");
		 }
		 
		return ord;
	}

	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception 
	{
		// Without a stored original ticket, the replace is returned as is and the base translator
		// is skipped.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}
		
		ZOrder orig = t.getOrder();
	   	ord = (OrderReplace) ord.copy();
	   	
		if(orig != null)
		{
			String tmp = orig.getOnBehalfOfSubID();
			if(tmp != null && tmp.length() > 0){
				// On a replace the on-behalf-of sub ID comes from the stored original order, not
				// from the uuid mapping.
				ord.setOnBehalfOfSubID(tmp);
			}
		}
		String limitPrice = ord.getUserDefinedField(peggedLimitTag);
		if(limitPrice != null && limitPrice.length() > 0){
	   		double limitPriceDb = Double.parseDouble(limitPrice);
	   		ord.Price = limitPriceDb;
	   	}
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		String locateBroker = ord.getUserDefinedField(5700);
		 if(locateBroker != null && locateBroker.length() > 0)
		 {
			 ord.setUserDefinedField(448, locateBroker);
			 ord.setUserDefinedField(5700,"");
		 }	
		return ord;
	}
	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
		throws Exception 
	{	
		// Same early return as for replaces: an unknown ticket skips the copy and the base
		// translator.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
			
		if (t == null) {
			Log.error(runtimeClassName, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID "+ord.TicketID);
			
			return ord;	
		}
	
		String tmp = null;
		
		ZOrder orig = t.getOrder();
		ord = (OrderCancel) ord.copy();
		
		if(orig != null)
		{
			tmp = orig.getOnBehalfOfSubID();
			if(tmp != null && tmp.length() > 0){
				ord.setOnBehalfOfSubID(tmp);
			}
			
			//BTRADE AlgoOrderTypes
			tmp = orig.getUserDefinedField(strategyTag1);
			if(tmp != null && tmp.length() > 0){
				ord.setUserDefinedField(strategyTag1, tmp);
			}
			tmp = orig.getUserDefinedField(strategyTag2);
			if(tmp != null && tmp.length() > 0){
				ord.setUserDefinedField(strategyTag2, tmp);
			}
		    tmp = orig.getUserDefinedField(benchMarkOrderTag);
			if(tmp != null && tmp.length() > 0){
				ord.setUserDefinedField(benchMarkOrderTag, tmp);
			}
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	
	/**
	 * Configure supporting translator to respond to Map events communicated
	 * between application and gui via the clientSideProcessor
	 */
	private void setApplicationPropertiesListener()
	{
		ClientSideProcessor.getInstance().addObjectListener(
	        new ObjectListener(){
	        	public void handleObject(Object object){	        		
	        		// listen for clearCache objects
	        		if ( object instanceof Map)
	        		{
	        			try
	        			{
		        			Map map = (Map)object;
		        			// All three entries must match; putting the literal first makes a
		        			// missing key a plain mismatch.
		        			if ("ApplicationProperties".equals(map.get("source")) && 
		        					"ApplicationProperties".equals(map.get("target")) &&
		        					"clearCache".equals(map.get("value"))){
		        				// The cache is cleared first so that initialize reads fresh
		        				// settings.
		        				ApplicationProperties.getInstance().clearCache();
		        				// update aps
		        				BTradeAlgoTranslator.this.initialize();
		        			}
	        			}
    				    catch (Exception e) {
    				    	// Exceptions are logged and not rethrown out of the listener callback.
    				    	Log.error("BTradeAlgoTranslator", "setApplicationPropertiesListener", e.getMessage(), e);
    				    }	        			
	        		}
	        		
	        	}
		});
	}
	
	
}//BTradeAlgoTranslator
