/*
 * Adapts outbound futures orders, replaces and cancels, and inbound execution reports and cancel
 * rejects, between the internal symbol form (for example "ZCH9" or a spread such as "ZCH9-ZCZ9")
 * and the tags a futures destination expects. Outbound, the symbol is split into underlying, month
 * code and year digit to set MaturityMonthYear. The exchange is mapped through
 * ApplicationProperties or a CSV file, a sender location ID and a price multiplier are looked up
 * per destination, and spread symbols get multileg tags and optional side inversion. Inbound, the
 * stored ticket's order supplies the symbol and multiplier to restore, and implied execution types
 * are mapped onto ExecTransType. The settings are read at construction and read again whenever a
 * clearCache message arrives.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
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
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * Each override adjusts the message and then returns the Fix42Translator version of the same call,
 * so the superclass sees the underlying symbol, mapped exchange and scaled price.
 */
public class GenericFuturesTranslator extends Fix42Translator {
    protected SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Exchange name to exchange value pairs read from conf/exchangeMapping.csv; it is consulted
     * only when no EXCHANGE_MAPPING properties were loaded.
     */
    protected HashMap<String, String> csvexchangeMap = new HashMap<String, String>();
	/**
	 * Keyed by the full setting name, for example "Multiplier.DEST", and each Properties object
	 * maps an underlying such as "ZC" to its price factor.
	 */
	private HashMap<String, Properties> multiplierMapping = new HashMap();
	/**
	 * Keyed by names of the form "<exchange>_SenderLocationID.<destination>", and each Properties
	 * object maps a SenderSubID to a sender location ID.
	 */
	private HashMap<String, Properties> senderMapping = new HashMap();
	private Map serverSettings;
	/**
	 * The three Properties below stay null when the "server" settings are absent or lack the
	 * entry, and every reader checks for null before use.
	 */
	private Properties exchangeMapping;
	private Properties multilegIdentifier;
	private Properties inverseSymbol;
	/**
	 * FIX MultiLegReportingType: "2" marks a report for one leg of a multileg order and "3" a
	 * report for the multileg security as a whole.
	 */
	private static final int MultiLegReportingType = 442;
	/**
	 * User-defined field that carries the price factor on the outgoing order so that
	 * setExecutionSpecificData can divide fill prices back by it.
	 */
	private static final int multiplierTag = -2014;
	private static final String MULTIPLIER_PREFIX = "Multiplier.";
	private static final String SENDER_PREFIX = "_SenderLocationID.";

    // implied execution report types
    private final String TRADE = "F";
    private final String TRADE_CORRECT = "G";
    private final String TRADE_CANCEL = "H";
    private final String ORDER_STATUS = "I";
    
    
    /**
     * The CSV is loaded before initialize() so both exchange sources are ready before the first
     * order, and the listener is registered last so a reload cannot arrive before the first load.
     */
    public GenericFuturesTranslator() {
        loadExchangeValueMapping();
        Log.notice(this.runtimeClassName, "version", getVersion());
        initialize();
        setApplicationPropertiesListener();
    }

	/**
	 * Reads the "server" section of ApplicationProperties into the mapping fields, and is called
	 * again by the clearCache listener; any exception is logged and leaves the fields as already
	 * set.
	 */
	public void initialize()
	{
		Log.notice(this.runtimeClassName, "initialize()", "Load of Application Properties Settings and Configurations.");
		try {
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");

			if (serverSettings != null)
			{
				exchangeMapping = (Properties)serverSettings.get("EXCHANGE_MAPPING");
				multilegIdentifier = (Properties)serverSettings.get("MULTILEG_IDENTIFIER");
				inverseSymbol = (Properties)serverSettings.get("INVERSE_SIDE");
			}

			// Every key is checked against both markers, so one setting can land in both maps if
			// its name matches both.
			Iterator iterator = serverSettings.keySet().iterator();

			while (iterator.hasNext()) {
				String applicationID = (String)iterator.next();
				if ((applicationID != null) && (applicationID.startsWith("Multiplier."))) {
					Properties settings = (Properties)serverSettings.get(applicationID);
					this.multiplierMapping.put(applicationID, settings);
				}

				if ((applicationID != null) && (applicationID.contains("_SenderLocationID."))) {
					Properties settings = (Properties)serverSettings.get(applicationID);
					this.senderMapping.put(applicationID, settings);
				}
			}

			if (exchangeMapping == null) {
				Log.notice(getClass().getName(), "initialize()", "No Exchange Mapping settings found on translator initialization.");
			}
			if (inverseSymbol == null) {
				Log.notice(getClass().getName(), "initialize()", "No Inverse Symbol settings found on translator initialization.");
			}
			if (multiplierMapping == null) {
				Log.notice(getClass().getName(), "initialize()", "No Multiplier settings found on translator initialization.");
			}
			if (senderMapping == null)
				Log.notice(getClass().getName(), "initialize()", "No SenderLocationID settings found on translator initialization.");
		}
		catch (Exception e)
		{
			Log.notice(getClass().getName(), "Application properties not set. See error: ", e);
		}
	}
    
    @Override
    public String getVersion() {
        return "1.9.14_01-15-2013";
    }
    
    /**
     * Parses the symbol, maps the exchange, fills fixed futures tags and looks up sender ID and
     * multiplier on the incoming order, then sets price, symbol and spread tags on its copy before
     * passing it to the superclass.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String symbol = ord.getSymbolWithSuffix();
		String senderSubID = ord.getSenderSubID();
		String destination = ord.getDestinationName();
		String underlyingSymbol = "";

		try
    	{
    		// Only the last character is the year digit: "ZCH9" gives 9, and "ZCH19" also gives 9.
    		// A non-digit there throws NumberFormatException, leaving underlyingSymbol empty and
    		// MaturityMonthYear unchanged.
    		int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
    		String monthCode = getMonthCode(symbol);
    		underlyingSymbol = getUnderlying(symbol);
			ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
    	}
    	catch (NumberFormatException e)
    	{
    		Log.error(this.runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
    	}
 
        //check for exchange destination value
        String exDestination = "";
        // The Security's exchange is the key for both the exchange mapping and the sender lookup
        // below; with no Security it stays "", so SecurityExchange is left as it arrived.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix()); 
        if (sec != null){
        	exDestination = sec.getExchange();
       	
        	if ((exDestination != null) && (exDestination.length() > 0))
	        {
	        	
	            // When EXCHANGE_MAPPING properties exist they are the only source, and the CSV is
	            // not consulted even for an exchange they lack.
	            if (exchangeMapping != null) 
	            {
	            	String exchangeValue = exchangeMapping.getProperty(exDestination);
	            	if ((exchangeValue != null))
	            	{
		            	ord.SecurityExchange = exchangeValue;
				        Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of " + exDestination + " found in ApplicationProperties for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
	            	}
	            	else
	            	{
	            		Log.error(this.getClass().getName(), "setOrderSpecificData()", "ApplicationProperties is being used for ExchangeMapping; however, no configuration is defined for " + exDestination + ". Please add exchange property and restart basket server.");
	            	}
	            }
	            else if (csvexchangeMap.containsKey(exDestination))
	            {
	            	String exchangeValue = csvexchangeMap.get(exDestination);
	            	if (exchangeValue != null) 
	            	{
		            	ord.SecurityExchange = exchangeValue;
					    Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of " + exDestination + " found in CSV Mapping for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
	            	}
	            	else 
	            	{
	            		Log.error(this.getClass().getName(), "setOrderSpecificData()", "CSV is being used for ExchangeMapping; however, no configuration is defined for " + exDestination + ". Please add exchange property and restart basket server.");
	            	}
	            }
	            
	        }
        }
        
        ord.SecurityType = "FUT";
        ord.HandlInst = "1";
        // ExDestination takes the mapped exchange, or the incoming SecurityExchange when no
        // mapping applied.
        ord.ExDestination = ord.SecurityExchange;
        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
      
        // Any order type other than pegged ("P") has its peg offset set to NaN.
        if (!ord.OrdType.equals("P")) {
            ord.PegDifference = Double.NaN;
        }
        
        String senderValue = "";     
        if (senderMapping != null)
        {
        	// For exchange "CME" and destination "DEST" the key is "CME_SenderLocationID.DEST";
        	// when no Security was found the key starts with "_SenderLocationID.".
        	String destinationProperty = exDestination + SENDER_PREFIX + destination;             
        	Properties AppID = this.senderMapping.get(destinationProperty);
        	
        	if(AppID != null)
        	{
        		try
        		{
        			// A SenderSubID with no entry makes getProperty return null and toString
        			// throw, which the catch turns into a notice, so field 1028 and the sender
        			// location ID are set only when an entry exists.
        			senderValue = AppID.getProperty(senderSubID).toString().trim();
        			if (senderValue != null) 
        			{
        				ord.setUserDefinedField(1028, "Y");
        				ord.setSenderLocationID(senderValue);
        			}
        		} 
        		catch (Exception e) 
        		{
        			Log.notice(this.getClass().getName(), "setOrderSpecificData", "CME SenderLocationID is either missing or invalid for Symbol: " + symbol);    
        		}
        	}
        }
        
        Double newPrice = ord.Price;
        String multiplierValue = "";    
        if (multiplierMapping != null)
        {
        		String destinationProperty = MULTIPLIER_PREFIX + destination;              
        		Properties AppID = this.multiplierMapping.get(destinationProperty);
        		
        		if(AppID != null)
        		{
        			try
        			{
        				// A missing entry throws on toString and a non-numeric value throws in
        				// parseDouble; both are caught and the price stays unscaled.
        				multiplierValue = AppID.getProperty(underlyingSymbol).toString().trim();
        				if(multiplierValue != null)
        				{
        					Double multiplier = Double.parseDouble(multiplierValue);
        					ord.setUserDefinedField(multiplierTag, Double.toString(multiplier));
        					// For example, price 350.25 with factor 100 gives 35025.0, and an
        					// execution at that price is divided back to 350.25.
        					newPrice = ord.Price * multiplier;
        				}      	     		
        			} 
        			catch (Exception e) 
        			{
        				Log.notice(this.getClass().getName(), "setOrderSpecificData", "Multiplier value is either missing or not a double value as required for underlying symbol: " + underlyingSymbol);    
        			}
        		}
        }
        
        // The price, symbol and suffix changes below are made on the object returned by copy(),
        // and that object is what reaches the superclass.
        ord = (ZOrder)ord.copy();
        ord.Price = newPrice;  
		ord.setSymbol(underlyingSymbol);
		// Runs after the symbol is set to the underlying, so for a spread it puts the full spread
		// symbol back and overrides the maturity with the near leg's.
		setSpreadSpecificTags(symbol, destination, ord);
		ord.setSymbolSfx("");
        return super.setOrderSpecificData(ord);
    }

    
	/**
	 * Follows the same steps as setOrderSpecificData for a replace: maturity, exchange, fixed
	 * tags, sender ID, multiplier, copy, then spread tags.
	 */
	@Override 
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{
		String symbol = ord.getSymbolWithSuffix();;
		String senderSubID = ord.getSenderSubID();
		String destination = ord.getDestinationName();
		String underlyingSymbol = "";
		
		try
		{
			int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
			String monthCode = getMonthCode(symbol);
			underlyingSymbol = getUnderlying(symbol);
			ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
		}
		catch (NumberFormatException e)
		{
			Log.error(this.runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
		}
 
		Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
		        
		String exDestination = "";
		
		if (sec != null)
		{
			exDestination = sec.getExchange();
			if ((exDestination != null) && (exDestination.length() > 0))
			{
				if (this.exchangeMapping != null)
				{
					String exchangeValue = this.exchangeMapping.getProperty(exDestination);
					if (exchangeValue != null)
					{
						ord.SecurityExchange = exchangeValue;
						Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of " + exDestination + " found in ApplicationProperties for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
					}
					else
					{
						Log.error(getClass().getName(), "setOrderSpecificData()", "ApplicationProperties is being used for ExchangeMapping; however, no configuration is defined for " + exDestination + ". Please add exchange property and restart basket server.");
					}
				}
				else if (this.csvexchangeMap.containsKey(exDestination))
				{
					String exchangeValue = this.csvexchangeMap.get(exDestination);
					if (exchangeValue != null)
					{
						ord.SecurityExchange = exchangeValue;
						Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of " + exDestination + " found in CSV Mapping for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
					}
					else
					{
						Log.error(getClass().getName(), "setOrderSpecificData()", "CSV is being used for ExchangeMapping; however, no configuration is defined for " + exDestination + ". Please add exchange property and restart basket server.");
					}
				}
			}
		}
      
		ord.SecurityType = "FUT";
		ord.HandlInst = "1";
      
		ord.ExDestination = ord.SecurityExchange;
		ord.MaturityDay = "";
		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		      
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		      
		String senderValue = "";   
	    if (this.senderMapping != null)
        {
	        	String destinationProperty = exDestination + SENDER_PREFIX + destination;             
	        	Properties AppID = this.senderMapping.get(destinationProperty);
	        	
	        	if(AppID != null)
	        	{
	        		try
	        		{
	        			senderValue = AppID.getProperty(senderSubID).toString().trim();
	        			
	        			if (senderValue != null) 
	        			{
	        				ord.setUserDefinedField(1028, "Y");
	        				ord.setSenderLocationID(senderValue);
	        			}
	        		} 
	        		catch (Exception e) 
	        		{	
	        			Log.notice(this.getClass().getName(), "setOrderSpecificData", "CME SenderLocationID is either missing or invalid for Symbol: " + symbol);    
	        		}

	        	}			      	      
        }
        Double newPrice = ord.Price;
        String multiplierValue = "";
        if (this.multiplierMapping != null)
        {	     		
        		String destinationProperty = "Multiplier." + destination;              
        		Properties AppID = this.multiplierMapping.get(destinationProperty);
        		
        		if(AppID != null)
        		{
        			try
        			{
        				multiplierValue = AppID.getProperty(underlyingSymbol).toString().trim();	     		      	     		
        				if(multiplierValue != null)
        				{
        					Double multiplier = Double.parseDouble(multiplierValue);
        					ord.setUserDefinedField(multiplierTag, Double.toString(multiplier));
        					newPrice = ord.Price * multiplier;
        				}      	     		
        			} 
        			catch (Exception e) 
        			{
        				Log.notice(this.getClass().getName(), "setOrderSpecificData", "Multiplier value is either missing or not a double value as required for underlying symbol: " + underlyingSymbol);    
        			}
        		}
        }
        ord = (OrderReplace)ord.copy();
        ord.Price = newPrice;
       
        ord.setSymbol(underlyingSymbol);
        
		setSpreadSpecificTags(symbol, destination, ord);
        ord.setSymbolSfx("");
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Fills the cancel from the order kept in the ticket store under the same TicketID, and copies
     * only values that are non-null and non-empty, so blank originals never overwrite what the
     * cancel already has.
     */
    void getTagsFromOrigOrder(OrderCancel ord) {
        String tmp = null;
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            tmp = orig.MaturityMonthYear;
            if ((tmp != null) && (tmp.length() > 0)) {
                ord.MaturityMonthYear = tmp;
            }

            tmp = orig.Symbol;
            if ((tmp != null) && (tmp.length() > 0)) {
                ord.setSymbol(tmp);
            }
            
            tmp = orig.SecurityExchange;
            if ((tmp != null) && (tmp.length() > 0)) {
            	ord.SecurityExchange = tmp;
            }
            
            tmp = orig.getSenderLocationID();
            if ((tmp != null) && (tmp.length() > 0)) {
            	ord.setSenderLocationID(tmp);
            }

            tmp = orig.getUserDefinedField(1028);
            if ((tmp != null) && (tmp.length() > 0)) {
                ord.setUserDefinedField(1028, tmp);
            }
        }
    }
    
    /**
     * A cancel carries no price, so no multiplier is applied; maturity, exchange, sender ID and
     * field 1028 come from the original order where present.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) 
        throws Exception 
    {
		String symbol = ord.getSymbolWithSuffix();
		String newSymbol = "";
		
		try
		{
			// The year digit is read from Symbol, while month code and underlying come from the
			// symbol with suffix.
			int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() - 1));
			String monthCode = getMonthCode(symbol);
			newSymbol = getUnderlying(symbol);
			ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
		}
		catch (NumberFormatException e)
		{
			Log.error(this.runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
		}
  
		// Runs after the parse above, so a non-empty maturity on the original order replaces the
		// one just parsed.
		getTagsFromOrigOrder(ord); 
		ord.SecurityType = "FUT";
		ord.MaturityDay = "";
		ord = (OrderCancel)ord.copy();
		// Replaces the original's symbol copied in getTagsFromOrigOrder with the underlying parsed
		// from this cancel, and setSpreadSpecificTags then restores the full symbol for spreads.
		ord.setSymbol(newSymbol);
		setSpreadSpecificTags(symbol, ord.getDestinationName(), ord);
		ord.setSymbolSfx("");
		return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Maps the report back to the outbound ticket, restores symbol and prices from the stored
     * order, and translates ExecType into ExecTransType. It returns null to drop a correction that
     * lacks ExecRefID, and finally swaps the side for inverted spread reports.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
        throws Exception 
    {
    	String destination = "";
        // The incoming key is translated to the outbound TicketID so that the ticket store lookup
        // below finds the order this report belongs to.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID
            (exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(this.runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            // Without a stored ticket the report is returned with only its TicketID changed,
            // skipping the type mapping below.
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
        	destination = orig.getDestinationName(); 
            Log.notice(this.runtimeClassName, "setExecutionSpecificData()", "Restoring symbol back from " + exec.getSymbolWithSuffix() + " to " + orig.getSymbolWithSuffix());
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
            exec.TargetSubID = orig.SenderSubID;
            // Reads the factor written at setOrderSpecificData time; an order that had no
            // multiplier leaves this null or empty and prices are untouched.
            String multiplierValue= orig.getUserDefinedField(multiplierTag);
            
    		if((multiplierValue != null) && (!multiplierValue.equals(""))) 
    		{
    			try 
    			{
    				Double multiplier = Double.parseDouble( multiplierValue );
						
   					// Only positive prices are divided, so a zero price in the report stays zero.
   					if (exec.AvgPx > 0)
   					{
   						exec.AvgPx = exec.AvgPx / multiplier;
   					}
					if (exec.LastPx > 0)
	    			{
	    				exec.LastPx = exec.LastPx / multiplier;
	    			}
					if (exec.Price > 0)
	   				{
	   					exec.Price = exec.Price / multiplier;
	    			}
				} 
    			catch (Exception e) 
    			{
    				Log.notice(getClass().getName(), "setExecutionSpecificData", "Multiplier is either not set in ApplicationProperties or not a valid number value." + e);
    			}
    		}
        }
        
        String execType = exec.ExecType;
        String ordStatus = exec.getOrdStatus();
        if (execType.equals(TRADE_CANCEL)) {
            exec.ExecTransType = "1";   // cancel
            exec.ExecType = ordStatus;
        }
        else if (execType.equals(TRADE_CORRECT)) {
            exec.ExecTransType = "2";   // correct
            exec.ExecType = ordStatus;
        }
        else if (execType.equals(ORDER_STATUS)) {
        	exec.ExecTransType = "3";	// Status
        	exec.ExecType = ordStatus;
        }
        // infer partial fill or fill based on leaves qty
        else if (execType.equals(TRADE)) {
            exec.ExecTransType = "0";
            // A trade with remaining quantity becomes a partial fill ("1"), and one with zero
            // leaves becomes a fill ("2"); for example LeavesQty 300 gives "1".
            exec.ExecType = exec.getLeavesQty() > 0 ? "1" : "2";
        }
        else if ((exec.ExecTransType != null)
                  && (exec.ExecTransType.length() > 0)) {
            // ExecTransType already present, keep it
        }
        // no ExecTransType given, default to new
        else {
            // ExecType replaced ("5") with OrdStatus new ("0") has its OrdStatus set to replaced
            // ("5").
            if (execType.equals("5") && ordStatus.equals("0")) {     
                exec.OrdStatus = "5"; // OrdStatus.REPLACED
            }
            exec.ExecTransType = "0";       // new
        }

        String execRefID = exec.ExecRefID;
        // Applies whether ExecTransType "2" came from a G report or was already present on the
        // incoming message.
        if (exec.ExecTransType.equals("2") && StringUtils.isNullOrEmpty(execRefID)) {
        	Log.notice(runtimeClassName, "setExecutionSpecificData", "Trade Correction received but deemed invalid due to missing ExecRefID tag 19. Execution report will be dropped. For reference, search fix logs for ClOrdID: " + exec.getClOrdID() + " and MsgSeqNum: " + exec.getMsgSeqNo() + ".");
        	return null;
        }
        
        String tag442 = exec.getUserDefinedField(MultiLegReportingType);
        
        // A report for a single leg of a multileg order is sent on as a status message, overriding
        // the mapping above.
        if((tag442 != null) && (tag442.equals("2")))
        {
        	exec.ExecTransType = "3";
        }
        
		String originalSymbol = exec.getSymbolWithSuffix();
		// The underlying for the inversion check comes from the near leg of the restored
		// symbol, e.g. "ZCH9-ZCZ9" gives "ZC". The destination stays "" when the ticket has no order.
		String nearLeg = originalSymbol;
		int legIndex = originalSymbol.indexOf(getMultilegIdentifier(destination));
		if (legIndex > 0) {
			nearLeg = originalSymbol.substring(0, legIndex);
		}
		String underlyingSymbol = (nearLeg.length() >= 2) ? getUnderlying(nearLeg) : nearLeg;
		underlyingSymbol = underlyingSymbol.trim();
		// The inversion applies only to reports for the whole multileg security, using the same
		// per-destination list that swapped the side on the outgoing order.
		if ((tag442 != null) && (tag442.equals("3")) && (isInverseRequired(underlyingSymbol, destination))) {  
			    
			if (exec.Side.equals("1"))
				exec.Side = "2";
			else if (exec.Side.equals("2")) {
				exec.Side = "1";
			}
		    Log.notice(getClass().getName(), "setExecutionSpecificData()", "Switching the side to " + exec.Side);
		}
        
        
        return exec;
    }

    /**
     * Restores the symbol and TargetSubID from the stored order; the ticket is found by mapping
     * the reject's ClOrdID rather than an incoming map key.
     */
    @Override
    public com.brirador.message.CancelReject setCancelRejectSpecificData(CancelReject exec)
        throws Exception 
    {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID
            (exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(this.runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
        	exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }
    
    /**
     * Leaves non-spread symbols untouched. For a spread such as "ZCH9-ZCZ9", it parses the near
     * leg "ZCH9" to year 9, month "H" and underlying "ZC", then may swap the side and marks the
     * message as multileg.
     */
    void setSpreadSpecificTags(String symbol, String destination, SymbolMessage ord)
    {	
    	String side = "";
		String MULTILEG_IDENTIFIER = "";
 		// The leg separator is configured per destination and defaults to "-" when the setting is
 		// missing or empty.
 		if (multilegIdentifier != null)
 		{
 			MULTILEG_IDENTIFIER = multilegIdentifier.getProperty(destination);
 			if((MULTILEG_IDENTIFIER == null) || (MULTILEG_IDENTIFIER.length() == 0))
 			{
 				MULTILEG_IDENTIFIER = "-";
 			}
 		}
 		else
 		{
 			MULTILEG_IDENTIFIER = "-";
 		}

		// Index must be above 0, so a symbol that begins with the separator is not treated as a
		// spread.
		if (symbol.indexOf(MULTILEG_IDENTIFIER) > 0) 
		{
	    	try
	    	{
				// The identifier is quoted so split() matches it literally, as indexOf above does.
				String[] tokens = symbol.split(Pattern.quote(MULTILEG_IDENTIFIER));
				// Only the near leg feeds the maturity and the inversion check; later legs are
				// ignored here.
				String nearLeg = tokens[0];
				
	    		int yearCode = Integer.parseInt(nearLeg.substring(nearLeg.length() - 1));
	    		String monthCode = getMonthCode(nearLeg);
	    		String underlyingSymbol = getUnderlying(nearLeg);
				
	    		//spread_specific_change for inverse market side
	      		if(isInverseRequired(underlyingSymbol, destination))
				{		
	      			// Buy ("1") and sell ("2") swap, on orders, replaces and cancels alike. Any other
	      			// side is left unchanged, and the log shows the side before the swap.
	      			side = ord.Side;
	      			if (side.equals("1")) {
	      				ord.Side = "2";
	      			}
	      			else if (side.equals("2")) {
	      				ord.Side = "1";
	      			}
	      		    Log.notice(getClass().getName(), "setSpreadSpecificTags()", "Switching the side to " + side + " for reverse spread symbol : " + underlyingSymbol + ".");
				}
	      	
	    		// Done after the side check, so a NumberFormatException from the parse skips the
	    		// side swap, the maturity and the multileg tags.
	    		ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				// The full spread symbol, legs and separator included, replaces the underlying the
				// caller had set.
				ord.setSymbol(symbol);
				// Tag 167 is the FIX SecurityType, and "MLEG" overrides the "FUT" set on the
				// message's SecurityType field.
				ord.setUserDefinedField(167, "MLEG");
 	    	}
			catch (NumberFormatException e)
			{
				Log.error(this.runtimeClassName, "setSpreadSpecificTags", "Symbol doesn't appear to be in expected futures format: " + e);
			}
	     }
    }
    
	/**
	 * Same lookup and "-" default as setSpreadSpecificTags, used when splitting the restored
	 * symbol of an execution report.
	 */
	private String getMultilegIdentifier(String destination) {
		String identifier = (multilegIdentifier != null) ? multilegIdentifier.getProperty(destination) : null;
		return ((identifier == null) || (identifier.length() == 0)) ? "-" : identifier;
	}

    //Extracts the underlying symbol(eg: ZCH9-->ZC)
	private String getUnderlying(String symbol) {
		// A digit in the second-to-last place means a two-digit year, so three characters are
		// dropped: "ZCH19" gives "ZC" and "ZCH9" also gives "ZC". Shorter inputs can make the
		// substring calls throw.
		String monthCode = symbol.substring(symbol.length() - 2, symbol.length() - 1);
		String underlying;
		
		try {
			int temp = Integer.parseInt(monthCode);
			underlying = symbol.substring(0, symbol.length() - 3);
			Log.info(this.runtimeClassName, "getUnderlying", " Month Code is " + temp );
		} 
		catch (Exception e) 
		{
			underlying = symbol.substring(0, symbol.length() - 2);
		}
		return underlying;
	}
	
	//This method is to extract the Month Code to get Maturity date(eg: ZCH9-->H)
	private String getMonthCode(String symbol) {
		// Picks the letter before the year digits: "ZCH9" gives "H"; for "ZCH19" the first pick is
		// "1", which parses, so the character one place further left, "H", is returned.
		String monthCode = symbol.substring(symbol.length() - 2, symbol.length() - 1);
		try {
			int temp = Integer.parseInt(monthCode);
			Log.info(this.runtimeClassName, "getMonthCode", " Month Code is " + temp );
			monthCode = symbol.substring(symbol.length() - 3, symbol.length() - 2);
		} 
		catch (Exception e) 
		{
			//nothing to do here
		}
		return monthCode;
	}
	
	/**
	 * True only when the destination's INVERSE_SIDE value, a comma-separated list, contains the
	 * underlying as a whole entry ignoring case. With "ZC,ZS", "ZC" matches while "Z" passes the
	 * indexOf pre-check but equals no entry.
	 */
	private boolean isInverseRequired(String underlyingSymbol, String destination) {
		if(inverseSymbol != null){
			String inverseSymbols = inverseSymbol.getProperty(destination);
			// The substring check is a quick filter; the split and exact comparison below prevent
			// partial names from matching.
			if((inverseSymbols != null) && inverseSymbols.indexOf(underlyingSymbol) != -1)
			{	
				String[] symbols = inverseSymbols.split(",");
				for (int i = 0; i < symbols.length; i++) {
					String symbol = symbols[i];
					if(underlyingSymbol.equalsIgnoreCase(symbol))
						return true;
				}
			}
		}
		return false;
	}
    
    /**
     * Fills csvexchangeMap from <root>/conf/exchangeMapping.csv; a missing or unreadable file is
     * logged and leaves the map with whatever lines were read before the failure.
     */
    private void loadExchangeValueMapping()
    {
    	FileReader fr = null;
    	BufferedReader br = null;

		try
		{
			// The root directory comes from PropertyFile, so the file location follows the
			// installation rather than the working directory.
			String fileName = PropertyFile.getInstance().getRootDir()+ File.separator + "conf" + File.separator + "exchangeMapping.csv";
    		fr = new FileReader(fileName);
    		br = new BufferedReader(fr);

    		String line = "";  
    		String exchangeName = "";
    		String exchangeValue = "";

    		while ((line = br.readLine()) != null){
    			String[] columns = line.split("[,]");
        
    			// Lines with fewer than two fields and lines beginning with "#" are skipped;
    			// fields are not trimmed, so "CME, XCME" maps to " XCME".
    			if ((columns.length >= 2) && (!line.startsWith("#"))){
				// Format of data laid out in CSV: exchangeName, exchangeValue
    				exchangeName = columns[0];
    				exchangeValue = columns[1];
    		            
    				// A repeated exchange name replaces the earlier value, so the last line for a
    				// name wins.
    				csvexchangeMap.put(exchangeName, exchangeValue);
    			} 
    		}                             
    	} 
    	catch (Exception e) 
    	{
    		Log.notice(getClass().getName(), "loadExchangeValueMapping()", "The exchangeMapping.csv file was not loaded so exchange mapping needs to be done via ApplicationProperties.");
    	} 
    	finally {

    		// Both readers are closed quietly in finally, so a close failure cannot hide an
    		// earlier exception or escape the constructor.
    		IOUtils.closeQuietly(fr);
    		IOUtils.closeQuietly(br);
		}
    }
    
    /**
     * The listener lets a running process reload its settings without a restart, by clearing the
     * ApplicationProperties cache and calling initialize() again.
     */
    private void setApplicationPropertiesListener()
    {
		ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {

			@Override
			public void handleObject(Object object) {
				if (object instanceof Map){
					try {
						Map map = (Map)object;
						// Acts only on a map whose source and target are "ApplicationProperties"
						// and whose value is "clearCache"; a map missing any of these keys throws
						// on equals, and the empty catch absorbs it.
						if (map.get("source").equals("ApplicationProperties") && map.get("target").equals("ApplicationProperties") && map.get("value").equals("clearCache")){
							ApplicationProperties.getInstance().clearCache();
							initialize();
						}
					} catch (Exception e) {}
				}
			}
		});
    }
}
