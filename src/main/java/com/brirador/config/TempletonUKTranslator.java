package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Templeton translator for London offices. Customized to handle their non-US
 * symbols from a smf.
 * 
 * This translator should also function as a template for new non-US offices.
 * Fields containing code to be adjusted for new offices are flagged with
 * a comment starting "LONDON EDIT".
 */
public class TempletonUKTranslator extends TempletonESPTranslator {
	private final String className = this.getClass().getName();
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private static final String US = "US";
	/**
	 * Static, so every instance's init rebuilds it and all instances use the last load. It holds
	 * one tag number per line of the algo flags file, with 0 for a line that is not an integer.
	 */
	private static int[] FLAG_UDFs;
	/**
	 * These user-defined tags are blanked on every new, replace and cancel, after the base
	 * translation and the custom-tag handling.
	 */
	private static int[] NEGATIVE_TAGS = {-19,-20,-1000, -100};
	
	private String dir;
	
	// Files containing optional set constants for PassThru Exchange 
	protected String passThruExDestDestinationSetFileName = "PassThruExDestDestinationSet.txt";
	protected Set passThruExDestDestinationSet;
	
	protected String SuppressNegativeUDFSetFileName = "SuppressNegativeUDFSet.txt";
	/**
	 * Entries are trimmed comma-separated pieces. Each must parse as an int, or
	 * SuppressNegativeUDF throws on every message.
	 */
	protected Set SuppressNegativeUDF;
	
	// custom mapping to drop post-translation to
	private final int CUSTOM_ORDTYPE_TAG = 8001;
	private final int CUSTOM_DISCRETION_OFFSET_TAG = 389;
	
	// LONDON EDIT: Update flag file names
	public static final String ALGO_FLAGS_FILE = "algotags.txt";

	/**
	 * Constructor
	 */
	public TempletonUKTranslator() {
		Log.notice(className, "child constructor getVersion() ", getVersion());
		init();
	}

	/**
	 * getVersion(): return current version of method
	 * 
	 * @return the string for version
	 */
	public String getVersion() {
		return "1.0_04-03-2009";
	}
	
	private void init(){
		// The root dir must be set first, because all three loads build their paths from it.
		this.dir = PropertyFile.getInstance().getRootDir();
		passThruExDestDestinationSet = loadSetFromFileName(dir + File.separator + passThruExDestDestinationSetFileName);
		loadAlgoFlagList();
		SuppressNegativeUDF = loadSuppressUDFFromFileName(dir + File.separator + SuppressNegativeUDFSetFileName);
	}
	
	/**
	 * Provides office-specific translation logic for new orders.
	 * 
	 * @param ord destination-specific object copy of order to set tags for
	 * @return modified order
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className, "setOrderSpecificData", "new order for sym " + ord.getSymbolWithSuffix());
		// cache Ex Dest, may be overwritten below based on CUSIP/RIC security
		// properties
		String exDestination = ord.ExDestination;
		
		//LONDON EDIT: Update security exchange routing property
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// The exDestination cached above holds the inbound value from before the smf override, so
		// the peg rule below tests that value and not the smf exchange.
		if (sec != null) {
			Log.debug(className, "setOrderSpecificData", "sec obj found for sym " + ord.getSymbolWithSuffix()
					+ "exch = " + sec.exchange);
			if (!sec.exchange.equalsIgnoreCase(US)) { //LONDON EDIT?: Review/Remove logic
				ord.SecurityID = (validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip"));
				// A flagged order keeps its own ExDestination; otherwise a non-empty smf exchange
				// replaces it.
				ord.ExDestination = (validateFlaggedField(sec.getExchange(), ord.ExDestination,
						ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord))); 
				
				//set default UDFs to values per security file (CUSIP, RIC, Currency modified above)
				ord.HandlInst = "1";
				ord.IDSource = "4";
				ord.Currency = sec.getCurrency();
				
			}
		}
		// add Locate Required = Yes for sell shorts
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
			ord.LocateReqd = "Y";
		
		// LONDON EDIT: Add populate/flag any exchanges supporting non-NAN pegDiff 
		if (exDestination != null && exDestination.equals("AECITIE"))
			ord.PegDifference = (int) ord.PegDifference;
		else if(ord.PegDifference == 0.0)
			ord.PegDifference = Double.NaN;

		// The base translation runs after the smf overrides and the peg rule, so it sees them and
		// may change them. The custom-tag steps below then act on its result.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		// populate order with munged tags stored u/v smgr translation
		String ordtype = ord.getUserDefinedField(CUSTOM_ORDTYPE_TAG);
		// Read before DiscretionOffset is set to NaN below. NaN > 0 is false, so a NaN offset
		// never reaches the custom tag.
		double discre = ord.DiscretionOffset;
		
		// The custom tag is blanked so it is not sent, and its value replaces the OrdType set by
		// the base translation. An empty value leaves OrdType unchanged.
		if((ordtype!=null) && (!ordtype.equals(""))){
			ord.setUserDefinedField(CUSTOM_ORDTYPE_TAG, "");
			ord.OrdType = (ordtype);
		}
		// Example: an offset of 0.05 goes out as "0.05" in the custom tag. Zero or negative
		// offsets are dropped, since DiscretionOffset is cleared either way.
		if (discre > 0){
			//carry the DiscretionOffset value in the custom tag
			ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG, 
						Double.toString(discre));
		}
		ord.DiscretionOffset = Double.NaN;
		
		for( int i = 0; i < NEGATIVE_TAGS.length; i++) {
			Log.notice(className, "setOrderSpecificData()", "Supressing tag " + 
					NEGATIVE_TAGS[i] + " with contains " + ord.getUserDefinedField(NEGATIVE_TAGS[i]));
			ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
		}
		
		SuppressNegativeUDF( ord);
		
		// Tested after all overrides, so HandlInst "2" here beats the "1" set for non-US
		// securities.
		if (ord.ExDestination.equals("AEDBE")){
			ord.HandlInst = "2";
		}
		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// cache Ex Dest, may be overwritten below based on CUSIP/RIC security
		// properties
		String exDestination = ord.ExDestination;
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// Unlike new orders, the base translation runs before the smf overrides here, so the
		// overrides below win over it. The cached exDestination still holds the value from before
		// the base call.
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		if (sec != null && !sec.exchange.equalsIgnoreCase(US)) {  //LONDON EDIT?: Review/Remove logic
			ord.SecurityID =(validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip"));
			ord.ExDestination = (validateFlaggedField(sec.getExchange(), ord.ExDestination,
					ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord))); //LONDON EDIT: review ExDest
			
			//set default UDFs to values per security file (CUSIP, RIC, Currency modified above) 
			ord.HandlInst = "1";
			ord.IDSource = "4";
			ord.Currency = sec.getCurrency();
		}
		// add Locate Required = Yes for sell shorts
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
			ord.LocateReqd = "Y";
		
		// Only AECITIE keeps its peg, truncated toward zero: 1.75 becomes 1.0 and -0.5 becomes
		// 0.0. For other destinations a 0.0 peg becomes NaN and any other value passes through.
		if (exDestination != null && exDestination.equals("AECITIE"))
			ord.PegDifference = (int) ord.PegDifference;
		else if(ord.PegDifference == 0.0){
			ord.PegDifference = Double.NaN;
		}
		// Suppress negative tags 
		for( int i = 0; i < NEGATIVE_TAGS.length; i++) {
			Log.notice(className, "setOrderReplaceSpecificData()", "Supressing tag " + 
					NEGATIVE_TAGS[i] + " with contains " + ord.getUserDefinedField(NEGATIVE_TAGS[i]));
			ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
		}
		SuppressNegativeUDF( ord);
		
		if (ord.ExDestination.equals("AEDBE")){
			ord.HandlInst = "2";
		}
		
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// Cancels take only the smf Cusip and IDSource, before the base translation. ExDestination
		// and Currency are left as they are.
		if (sec != null && !sec.exchange.equalsIgnoreCase(US)) {  //LONDON EDIT?: Review/Remove logic
			ord.SecurityID = (validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip"));
			ord.IDSource = "4";
		}
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord); 
		// Suppress negative tags 
		for( int i = 0; i < NEGATIVE_TAGS.length; i++) {
			Log.notice(className, "setOrderCancelSpecificData()", "Supressing tag " + 
					NEGATIVE_TAGS[i] + " with contains " + ord.getUserDefinedField(NEGATIVE_TAGS[i]));
			ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
		}
		SuppressNegativeUDF( ord);
		return ord;
	}

	/**
	 * This method is a utility to overwrite fields based on what may be in a smf or from
	 * the user (ord object).
	 * 
	 * @param secVal	value read from smf file
	 * @param msgVal	value read from msg (either as a property or from orig msg)
	 * @param sym		symbol of identifier (used for log messages only)
	 * @param fieldName	name of the field being overwritten
	 * @return value to use for the field
	 */
	protected String validateField(String secVal, String msgVal, String sym, String fieldName) {
		String result = "";
		// A null or empty smf value falls back to the message value, which may itself be null.
		if (secVal != null && secVal.length() > 0) {
			result = secVal;
		} else {
			Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
			result = msgVal;
		}
		return result;
	}
	
	/**
	 * Returns "flagged" if any algo flag tag has a non-empty value, or if the upper-cased
	 * destination name is in the pass-thru set; otherwise null. Off the server both lists are
	 * empty, so the result is always null there.
	 */
	private String getExDestFlag(OrderMessage ord){
		for(int i = 0; i < FLAG_UDFs.length; i++){
			String tagValue = ord.getUserDefinedField(FLAG_UDFs[i]);
			if(tagValue!=null && tagValue.length()>0) return "flagged";
		}
		if(passThruExDestDestinationSet.contains(ord.getDestinationName().toUpperCase()) ){
			return "flagged";	
		}
		
		return null;
	}

	/**
	 * This method is a utility to overwrite fields based on what may be in a smf or from
	 * the user (ord object). When flagged, the message value is kept.
	 * 
	 * @param secVal	value read from smf file
	 * @param msgVal	value read from msg (either as a property or from orig msg)
	 * @param sym		symbol of identifier (used for log messages only)
	 * @param fieldName	name of the field being overwritten
	 * @param flag		non-empty to keep the message value
	 * @return value to use for the field
	 */
	protected String validateFlaggedField(String secVal, String msgVal, String sym, String fieldName, String flag) {
		// Any non-empty flag keeps the message value, and the smf value is not consulted.
		if(flag!=null && flag.length()>0){
			return msgVal;
		}
		
		String result = "";
		if (secVal != null && secVal.length() > 0) {
			result = secVal;
		} else {
			Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
			result = msgVal;
		}
		return result;
	}

	// LONDON EDIT: update algos tags file name
	private void loadAlgoFlagList(){
		Set algoFlagsSet = loadSetFromFileName(dir + File.separator + ALGO_FLAGS_FILE);

		Iterator iterator = algoFlagsSet.iterator();
		int index = 0;
        // Sized to the set, which never holds blank entries, so every slot gets filled. Example:
        // the lines "7", "x", "7" give the set {"7","X"} and an array holding 7 and 0 in hash
        // order.
        FLAG_UDFs = new int[algoFlagsSet.size()];
        while(iterator.hasNext()){
        	String tag = (String)iterator.next();
            if(tag!=null&&tag.length()>0){
            	int tagNumber = -1;
				try {
					tagNumber = Integer.parseInt(tag);
					FLAG_UDFs[index++]= tagNumber;
				} catch (Exception e) {
					// Storing 0 instead of skipping keeps every slot filled, and getExDestFlag
					// then also checks tag 0.
					FLAG_UDFs[index++]= 0;// non-numeric tag
				}
            }
		}
	}
	
	/**
	 * Read list of entries and return a set for caller 
	 * to cache for later use. 
	 */
	private Set loadSetFromFileName(String fileName) {
		// Off the server an empty set is returned, never null, so callers can iterate it and test
		// membership without checks.
		Set<String> set = new HashSet<String>();
		
		// only loaded on the server side
		if (!PropertyFile.getInstance().isServer())
			return set;
		
		File file = new File (fileName.toString());
		BufferedReader reader = null;
		
		try {
			if (file.exists() && file.canRead()) { 
				reader = new BufferedReader(new FileReader(file));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Entries are trimmed and upper-cased, so membership tests must use upper
					// case. A '#' marks a comment only in the first column.
					if (!line.trim().equals("") && !line.startsWith("#")) {
			   			set.add(line.trim().toUpperCase());
					}					
				}
			}
			else
			   Log.notice(className, "loadSetFromFileName", "Couldn't read data file."+fileName);
		} catch (Exception e) {
			// On a read error the entries already read are kept, and the translator carries on
			// with a partial set.
			Log.notice(className, "loadSetFromFileName", "Error handling file"+fileName, e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				// x-ignore
			}
		}
		return set;
	}
	
	
	/**
	 * Read comma separated list of tag numbers and return a set for caller 
	 * to cache for later use. 
	 */
	private Set loadSuppressUDFFromFileName(String fileName) {
		Set<String> set = new HashSet<String>();
		
		// only loaded on the server side
		if (!PropertyFile.getInstance().isServer())
			return set;
		
		File file = new File (fileName.toString());
		BufferedReader reader = null;
		
		try {
			if (file.exists() && file.canRead()) { 
				reader = new BufferedReader(new FileReader(file));
				String line = "";
				while ((line = reader.readLine()) != null) {
					if (line.trim().equals("")) continue;
					// Example: "-19,,-5" gives "-19" and "-5"; empty pieces are skipped. There is
					// no comment syntax, and spaces around a piece are trimmed.
					String[] parts = line.split(",");
					for( int i = 0; i < parts.length; i++) {
						if (parts[i].trim().length() == 0)
							continue;
						set.add(parts[i].trim());	// negative tags among these get suppressed
					}
				}
			}
			else
			   Log.notice(className, "loadSetFromFileName", "Couldn't read data file."+fileName);
		} catch (Exception e) {
			Log.notice(className, "loadSetFromFileName", "Error handling file"+fileName, e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				// x-ignore
			}
		}
		return set;
	}
	
	
	private void SuppressNegativeUDF( SymbolMessage ord) {
		String tagText = "";
		Iterator iter = this.SuppressNegativeUDF.iterator(); 
		while(iter.hasNext()){
    		tagText = (String)iter.next();
    		int tagnum = Integer.parseInt(tagText);
    		// Only negative entries act. Positive numbers stay in the set but are ignored.
    		if( tagnum < 0) {
    			Log.notice(className, "setOrderSpecificData()", "Supressing tag " + 
        				tagnum + " with contains " + ord.getUserDefinedField(tagnum));
    			ord.setUserDefinedField(tagnum, "");	// remove the tag before send to exch
    		}
    	}
	}
}
