/*
 * Adjusts outgoing new, replace and cancel messages for an algo broker before handing each to
 * GenericSecurityIDTranslator. For futures orders, marked by the text "Futures" in field -204, it
 * derives the maturity from the last two symbol characters, sets SecurityType to FUT, and maps the
 * SecurityMaster exchange to SecurityExchange through the app-properties mapping, falling back to
 * the CSV map. New orders and replaces then append unit suffixes to several algo parameters and
 * clear PegDifference unless the order is pegged. Replaces and cancels copy routing fields from
 * the original order in the ticket store. The CSV map is filled once, in the constructor, and only
 * read afterwards.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class BAMLAlgoTranslator extends GenericSecurityIDTranslator {

	/**
	 * Tags come in pairs: the positive tag holds a parameter value and its negation holds that
	 * value's unit or type, which is appended to the value when present.
	 */
	private static final int getDonePriceTicksTag = -6961;
	private static final int getDonePriceTag = 6961;
	private static final int speedUpTargetPctTag = 6411;
	private static final int targetPctTypeTag = -(speedUpTargetPctTag);
	private static final int cleanUpTag = 6493;
	private static final int cleanUpTypeTag = -(cleanUpTag);
	private static final int strategyTag = 6401;

	// exchange mappings loaded from exchangeMapping.csv
	protected HashMap<String, String> csvexchangeMap = new HashMap<String, String>();

	/**
	 * Runtime class name, used only in the maturity parse error log.
	 */
	private final String className = this.getClass().getName();
	protected SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Exchange-to-code mapping taken from the server settings key EXCHANGE_MAPPING; stays null
	 * when the settings are missing or loading them throws.
	 */
	protected Properties exchangeMapping;
	protected Map serverSettings;

	@Override
	public String getVersion() {
		return "1.2.3_04-12-2011";
	}

	public BAMLAlgoTranslator() {
		super();
		// The CSV map is loaded before the properties lookup, so the fallback is ready even when
		// the server settings cannot be read.
		loadExchangeValueMapping();
		Log.notice(runtimeClassName, "version", this.getVersion());
		try{
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if(serverSettings != null){
				//getting property file for MIC Code
				exchangeMapping = (Properties)serverSettings.get("EXCHANGE_MAPPING");
			}		
		} catch (Exception e){
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);	
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.GenericSecurityIDTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// for Futures set the maturitymonthyear from the symbol and a configured exchange
		if (ord.getUserDefinedField(-204).length() > 0 && ord.getUserDefinedField(-204).equalsIgnoreCase("Futures")) {
			try {
				// Example: symbol "ESZ5" gives yearCode 5 and monthCode "Z". If the last character
				// is not a digit, only that parse error is caught and logged, and
				// MaturityMonthYear and SecurityType are left unset.
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() - 1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2, ord.Symbol.length() - 1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode,monthCode);
				ord.SecurityType="FUT";
			} catch (NumberFormatException e) {
				Log.error(className, "setOrderSpecificData", "yearCode not in required format " + e);
			}
			
			// MIC code needs to be set
			Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			// get the exchange value - SecurityMaster exchange -> SecurityExchange
			String exchangeValue = null;
			if (sec != null){
				String exDestination = sec.getExchange();
				
				//If app props are set for the exchange mapping, we read in those values.
				if (exDestination !=null && exDestination.length()>0){
					try{
							// The CSV map is consulted only when this lookup throws, for instance
							// when exchangeMapping is null. A lookup that finds no entry leaves
							// SecurityExchange unchanged and does not try the CSV.
							exchangeValue = exchangeMapping.getProperty(exDestination);
							if (exchangeValue != null && exchangeValue.length() > 0){
								ord.SecurityExchange = exchangeValue;
								Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of " + exDestination + " found in App Properties for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
							}
					} //If they are NOT set, we check the exchangeMapping.csv file to find the lookup
					catch (Exception e){
						if (csvexchangeMap.containsKey(exDestination)){
							exchangeValue = csvexchangeMap.get(exDestination);
							ord.SecurityExchange = exchangeValue;
							Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of " + exDestination + " found in CSV Mapping for " + ord.getSymbolWithSuffix() + ". Mapping to: " + exchangeValue);
						} else {
							Log.notice(this.getClass().getName(), "setOrderSpecificData()", "MIC Code not set as lookup in AppProperties and CSV has failed. Please check your configuration.");
						}
					}
				} else {
					Log.notice(this.getClass().getName(), "setOrderSpecificData()", "MIC Code not set due to no exchange value found in SecurityMaster "
							+ "for this symbol: " + ord.getSymbolWithSuffix() + ". Please check your configuration.");
				}
			}
		}
		
		
		
		// The strategy is compared case-insensitively, so "qmoc" and "QMOC" both skip the bps
		// suffix.
		String strategy =  ord.getUserDefinedField(strategyTag);
		
		// check the value of the algo code
		if (!strategy.equalsIgnoreCase("QMOC") && !strategy.equalsIgnoreCase("SMA")){
			// append bps to GetDonepricetick value
			String getDonePrice     = ord.getUserDefinedField(getDonePriceTag);
			String getDonePriceType = ord.getUserDefinedField(getDonePriceTicksTag);
			// Example: value "5" with type "bps" becomes "5bps". An empty value or any other type
			// leaves the field unchanged.
			if ( (!getDonePrice.equals("")) && getDonePriceType.equals("bps") ){
				ord.setUserDefinedField(getDonePriceTag, getDonePrice + getDonePriceType);
			}
		}
			
		// append delta to SpeedUpCrossPct value
		String speedUpTargetPct = ord.getUserDefinedField(speedUpTargetPctTag);
		String targetPctType    = ord.getUserDefinedField(targetPctTypeTag);
		// Type "1" turns a value of "20" into "20delta". Any other type leaves the value as it is.
		if( (!speedUpTargetPct.equals("")) && targetPctType.equals("1") ){
			ord.setUserDefinedField(speedUpTargetPctTag, speedUpTargetPct + "delta");
		}
		
			
		// append percentage to CleanUp
		String cleanupType = ord.getUserDefinedField(cleanUpTypeTag);
		// Type "1" turns a cleanup value of "10" into "10%". The suffix is added even when the
		// cleanup value itself is empty.
		if( (!cleanupType.equals("")) && cleanupType.equals("1") ){
			ord.setUserDefinedField(cleanUpTag, ord.getUserDefinedField(cleanUpTag) + "%");
		}
		
		// clear PegDifference unless the order is pegged
		if(!ord.OrdType.equals("P")){
			// NaN marks PegDifference as unset for every order type except "P".
			ord.PegDifference = Double.NaN;	
		} 
		
		// The parent translator gets the order only after all the adjustments above, so it sees
		// the suffixed values.
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * Overload for replaces, looked up by TicketID. Only non-empty fields of the stored original
	 * overwrite the replace, so the replace keeps the destination, exchange and maturity worked
	 * out when the order was first sent.
	 */
	void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			tmp = orig.ExDestination;
			if (tmp != null && tmp.length() > 0)
				ord.ExDestination = tmp;
			
			tmp = orig.SecurityExchange;
			if (tmp != null && tmp.length() > 0)
				ord.SecurityExchange = tmp;
			
			tmp = orig.MaturityMonthYear;
			if (tmp != null && tmp.length() > 0)
				ord.MaturityMonthYear = tmp;
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.GenericSecurityIDTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.getUserDefinedField(-204).length() > 0 && ord.getUserDefinedField(-204).equalsIgnoreCase("Futures")) {
			// Replaces carry the original's futures routing fields instead of recomputing them
			// from the SecurityMaster.
			getTagsFromOrigOrder(ord);
		}
	
		
		String strategy =  ord.getUserDefinedField(strategyTag);
		
		// check the value of the algo code
		if (!strategy.equalsIgnoreCase("QMOC") && !strategy.equalsIgnoreCase("SMA")){
			
			// append bps to GetDonepricetick value
			String getDonePrice     = ord.getUserDefinedField(getDonePriceTag);
			String getDonePriceType = ord.getUserDefinedField(getDonePriceTicksTag);
			
			if ( (!getDonePrice.equals("")) && getDonePriceType.equals("bps") ){
				ord.setUserDefinedField(getDonePriceTag, getDonePrice + getDonePriceType);
			}
		}

			
		// append delta to SpeedUpCrossPct value
		String speedUpTargetPct = ord.getUserDefinedField(speedUpTargetPctTag);
		String targetPctType    = ord.getUserDefinedField(targetPctTypeTag);
		
		if( (!speedUpTargetPct.equals("")) && targetPctType.equals("1") ){
			ord.setUserDefinedField(speedUpTargetPctTag, speedUpTargetPct + "delta");
		}
		
			
		// append percentage to CleanUp
		String cleanupType = ord.getUserDefinedField(cleanUpTypeTag);
		
		if( (!cleanupType.equals("")) && cleanupType.equals("1") ){
			ord.setUserDefinedField(cleanUpTag, ord.getUserDefinedField(cleanUpTag) + "%");
		}		
		
		// clear PegDifference unless the order is pegged
		if(!ord.OrdType.equals("P")){
			ord.PegDifference = Double.NaN;	
		} 
		
		// UDF 81 is blanked on every replace before the parent translator runs.
		ord.setUserDefinedField(81, ""); // empty for sure !
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.GenericSecurityIDTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		// Runs for every cancel, not only futures, so any cancel whose original has a
		// SecurityExchange or SecurityType inherits them.
		getTagsFromOrigOrder(ordCancel);
		
		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	@Override
	void getTagsFromOrigOrder(OrderCancel ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			tmp = orig.SecurityExchange;
			if (tmp != null && tmp.length() > 0)
				ord.SecurityExchange = tmp;
			
			tmp = orig.SecurityType;
			if (tmp != null && tmp.length() > 0)
				ord.SecurityType = tmp;
		}
	}

	//Loads the csv where exchanges are mapped; used only if the App Property lookup fails.
	private void loadExchangeValueMapping(){
			// Exchange mapping is independent from the traderName
		FileReader fr = null;
		BufferedReader br = null;
			try {
				// The path is <root>/conf/exchangeMapping.csv under the PropertyFile root
				// directory.
				String fileName = PropertyFile.getInstance().getRootDir() + File.separator + "conf" + 
					File.separator + "exchangeMapping.csv";
				fr = new FileReader(fileName);
				br = new BufferedReader(fr);
				String line ="";
				String exchangeName="";
				String exchangeValue ="";
				// If the file is missing or a read fails, the error is logged and the map keeps
				// only the entries read so far.
				while((line = br.readLine())!= null){
					//split to check for commas
			    	String[] columns = line.split("[,]");
			    	// The line "XCME,CODE" maps XCME to CODE; "XCME," splits into one column
			    	// because trailing empties are dropped, so it is skipped. Extra columns are
			    	// ignored, and a later duplicate key overwrites an earlier one.
			    	if(columns.length < 2) {
			    		continue;
			    	} 
			    	exchangeName = columns[0];
			    	exchangeValue = columns[1];
					csvexchangeMap.put(exchangeName, exchangeValue);
		    		}	
				} catch (Exception e){
					Log.notice(this.getClass().getName(), "loadExchangeValueMapping()","Exchange Mapping file does not exist or there was an error loading it" + e);
				} finally {
					IOUtils.closeQuietly(fr);
					IOUtils.closeQuietly(br);
				}
		}
}
