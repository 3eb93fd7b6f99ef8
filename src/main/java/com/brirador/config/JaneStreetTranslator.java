/*
 * Adds the 9100 "PLUS" tag to outgoing orders and replaces whose quantity lies in a fixed range,
 * at most once per symbol and side within a time window. The send time for each symbol and side is
 * kept in a properties file, so it survives a restart on the same day. The constructor calls init,
 * which resolves the data/workspace/jane directory under the root directory, creates it if needed
 * and loads the stored map once. Each qualifying order or replace then builds a key in the shared
 * buffer, checks and updates the map, and rewrites the whole file. Cancels only copy SendingTime
 * into TransactTime.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * JaneStreetTranslator.java
 *
 * Business Rules:
 * - Orders and replaces with a quantity from 200 to 1099 shares get the
 *   Plus Flag (tag 9100 = "PLUS").
 * - The flag is set at most once per symbol and side within 30 seconds;
 *   the last send time per symbol and side is kept in
 *   outboundMap.properties, which is discarded when it was last written
 *   on an earlier day.
 */

public class JaneStreetTranslator extends AbstractTranslator {
    //-- constants
	private static final String className = "JaneStreetTranslator";
	
    //--------------------------------------------------------------------
    // --data members--
    //--------------------------------------------------------------------

	private Properties outboundMap         = null;
	/**
	 * Directory holding the stored map; init sets it before the map is loaded or written.
	 */
	private String     janeDir             = null;
	private SimpleDateFormat dateFormatter = null;
	private final String OUTBOUND_STORE_NAME = "outboundMap.properties";
    
    /**
     * Replaced in init by whether the log level is DEBUG; only trace reads it.
     */
    protected boolean traceIsOn = true;
    
    /**
     * Reused key buffer: each flagging call appends symbol and side, then empties it so the next
     * key starts blank.
     */
    protected StringBuffer sB;
    
    private int PLUS_TAG        = 9100;
    private String PLUS_VALUE   = "PLUS";
    /**
     * Minimum gap in milliseconds (30 seconds) between two flagged sends for one key; isPastTime
     * requires the gap to be strictly larger.
     */
    private long longTimeDiff   = 30000;
    
    /**
     * Inclusive bounds on order quantity for the flag, so 200 and 1099 qualify but 199 and 1100 do
     * not.
     */
    private long minShareLimit = 200;
    private long maxShareLimit = 1099;

    //--------------------------------------------------------------------
    // --constructors--
    //--------------------------------------------------------------------

    public JaneStreetTranslator(){
        super();
        init();
    }

    //--------------------------------------------------------------------
    // --methods--
    //--------------------------------------------------------------------

    private void init(){
    	traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;
    	sB = new StringBuffer();
    	dateFormatter = new SimpleDateFormat("yyyyMMdd");
    	PropertyFile.getInstance()
		.getWorkspaceDir();
    	String rootDir = PropertyFile.getInstance().getRootDir();
    	janeDir = rootDir + File.separator + "data"
			+ File.separator + "workspace"
			+ File.separator + "jane";
    	File directory = new File(janeDir);
    	if(!directory.exists())
    		directory.mkdirs();
    	// Loaded after janeDir is set, because loadExternalMap builds the file path from it.
    	outboundMap  = loadExternalMap(OUTBOUND_STORE_NAME);
    }

    /**
     * Check the following conditions first before adding the PLUS Tag.
     * 1. order size required. 200 <= OrderQty <= 1099
     * 2. tag 9100 won't be assigned if the time since the last flagged order
     * for the same symbol and side is 30 seconds or less.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// Both fields are set on every order, whether or not the quantity qualifies.
    	ord.TransactTime = ord.SendingTime;
    	ord.Rule80A = "A";
    	
    	if( Quant.greaterEquals(ord.getOrderQuantity(), minShareLimit) && 
    			Quant.lessEquals(ord.getOrderQuantity(), maxShareLimit) ){
			
	    	sB.append(ord.getSymbolWithSuffix());
	    	// Side "1" or "3" gives ":B" and every other side gives ":S", so a buy of IBM uses the
	    	// key "IBM:B".
	    	sB.append(isBuy(ord.Side)?":B":":S"); // expect character B or S
	    	if(outboundMap.containsKey(sB.toString())){
	    		// A key that is already present is flagged again only once its stored time is old
	    		// enough. Otherwise the order goes out untagged and the old timestamp is kept, so
	    		// the window counts from the last flagged send, not the last send.
	    		if(isPastTime((String)outboundMap.get(sB.toString()))){
	    			ord.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
	    			outboundMap.put(sB.toString(), Long.toString(System.currentTimeMillis()));
	    		}
	    	}else{
	    		// First send for this key: flag it and record the current time in epoch
	    		// milliseconds.
	    		ord.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
	    		outboundMap.put(sB.toString(), Long.toString(System.currentTimeMillis()));
	    	}
	    	// The file is rewritten after every qualifying order, even when the map did not
	    	// change.
	    	storeExternalMap(OUTBOUND_STORE_NAME,outboundMap);
	    	sB.delete(0, sB.length());
    	}
        return ord;
    }
    
    /**
     * Parses the stored epoch milliseconds. With a stored 1,000,000 the result is false at
     * 1,030,000 (a gap of exactly 30000) and true from 1,030,001.
     */
    protected boolean isPastTime(String tradeTime){
    	return (System.currentTimeMillis() - Long.parseLong(tradeTime))>longTimeDiff;
    	
    }
    
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	// Same flagging as for new orders and the same map, so an order and a later replace for
    	// one symbol and side throttle each other.
    	ord.TransactTime = ord.SendingTime;
    	ord.Rule80A = "A";
    	
    	if( Quant.greaterEquals(ord.getOrderQuantity(), minShareLimit) && 
    			Quant.lessEquals(ord.getOrderQuantity(), maxShareLimit) ){
			
	    	sB.append(ord.getSymbolWithSuffix());
	    	sB.append(isBuy(ord.Side)?":B":":S"); // expect character B or S
	    	if(outboundMap.containsKey(sB.toString())){
	    		if(isPastTime((String)outboundMap.get(sB.toString()))){
	    			ord.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
	    			outboundMap.put(sB.toString(), Long.toString(System.currentTimeMillis()));
	    		}
	    	}else{
	    		ord.setUserDefinedField(PLUS_TAG, PLUS_VALUE);
	    		outboundMap.put(sB.toString(), Long.toString(System.currentTimeMillis()));
	    	}
	    	storeExternalMap(OUTBOUND_STORE_NAME,outboundMap);
	    	sB.delete(0, sB.length());
    	}
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord.TransactTime = ord.SendingTime;
    	
        return ord;
    }

    
    /**
     * Returns an empty map when the file is missing, when it was last modified before today, or
     * when reading fails (after logging). Only a file written today is loaded.
     */
    private Properties loadExternalMap(String fileName){
		Properties props = new Properties();
		String store = janeDir + File.separator + fileName;
		File file = new File(store);
		if(!file.exists())
			return props;
		FileInputStream iStream = null;
		try{
			// isPastDate compares calendar days, so a file written at 23:59 yesterday is discarded
			// at 00:01 today.
			if(!isPastDate(file.lastModified())){
				iStream = new FileInputStream(file);
				props.load(iStream);
			}else
				props = new Properties();
		}catch(Exception e){
			Log.error(className, "loadExternalMap", "Error occurred while loading external map: " + fileName,e);
		}finally{
			IOUtils.closeQuietly(iStream);
		}
		return props;
    }
    
    /**
     * True only when lastModified falls on an earlier local day than now; a later timestamp gives
     * false.
     */
    private boolean isPastDate(long lastModified){
    	Date now = codifyDate(System.currentTimeMillis());
    	Date modifiedDate = codifyDate(lastModified);
    	return modifiedDate.before(now);
    }
    
    /**
     * Truncates to local midnight in the default time zone, so two times on the same day compare
     * equal.
     */
    private Date codifyDate(long dateInMillis){
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(dateInMillis);
    	cal.set(Calendar.HOUR_OF_DAY, 0);
    	cal.set(Calendar.MINUTE, 0);
    	cal.set(Calendar.SECOND, 0);
    	cal.set(Calendar.MILLISECOND, 0);
    	
    	return cal.getTime();
    }
        
    /**
     * Overwrites the whole file with the map. A path that cannot be opened is logged and the
     * in-memory map is kept.
     */
    private void storeExternalMap(String fileName,Properties props){
		String store = janeDir + File.separator + fileName;
		FileOutputStream outStream = null;
		try{
			outStream = new FileOutputStream(store);
			props.save(outStream,null);
		}catch(FileNotFoundException e){
			Log.error(className, "storeExternalMap", "Error occurred while storing external map: " + fileName,e);
		}finally{
			IOUtils.closeQuietly(outStream);
		}
    }
    
    private void trace(String message){
    	if(traceIsOn)
    		Log.debug(className, "", message);
    }
    
    /**
     * FIX side codes: "1" is Buy and "3" is Buy minus. Any other value, including null, gives
     * false.
     */
    public boolean isBuy(String side) {
    	return (("1".equals(side)) || ("3".equals(side)));
    }
}
