package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Sends the side from tag 20000 instead of the order's side. The mapping is kept in two files
 * under tsx, so cancels, replaces and executions can switch sides within the same day across
 * restarts.
 */
public class RBCTSXCrossTranslator extends RbcCanadianTranslator {

	private final String className = "RBCTSXCrossTranslator";

	private final String TX_STORE_NAME = "SenderSubIDs.properties";
	
	private final String OUTBOUND_STORE_NAME = "outboundMap.properties";
	
	private final String INBOUND_STORE_NAME = "InboundMap.properties";

	// Tag 20000 carries the side to send instead of the order's side
	private final int ALGO_UDF_FIELD = 20000;

	/**
	 * Only executions with side 8 or 9 are looked up in the inbound map.
	 */
	private final String CROSS = "8";

	private final String SHORT_CROSS = "9";
		
	// Key -> senderSubID + "," + clOrdID + "," + original side; Value -> senderSubID + "," + clOrdID + "," + new side
	private Properties outboundMap = null;

	// Key -> senderSubID + "," + clOrdID + "," + new side; Value -> senderSubID + "," + clOrdID + "," + original side
	private Properties inboundMap = null;
	
	private String tsxDir = null;
		
	public RBCTSXCrossTranslator() {		
		super();		
		/*
		 * 	<root>/data/workspace/tsx
		*/
		PropertyFile pf = PropertyFile.getInstance();		
		pf.getWorkspaceDir();			
		String rootDir = pf.getRootDir();		
		this.tsxDir = rootDir + File.separator + "data" + File.separator + "workspace" + File.separator + "tsx";
		File directory = new File (tsxDir);
		// Do nothing if the folder exists.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// Files last modified before today load as empty, so entries live only for the current
		// day.
		this.outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);
		this.inboundMap = loadExternalMap(INBOUND_STORE_NAME);
	}
	
	/*
	 * Sends the side from tag 20000 when present and records the side mapping.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The super call runs first, so the price swap and side switch act on its result.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		// OrdType 4 swaps Price and StopPx, e.g. Price 10.5 / StopPx 10.2 becomes 10.2 / 10.5.
		// OrdType 3 moves StopPx into Price and zeroes StopPx.
		if(ord.getOrdType().equals("4")) {			
			double temp = ord.Price;
			ord.Price= ord.StopPx;
			ord.StopPx = temp;
		} else if (ord.getOrdType().equals("3")) {
			ord.Price= ord.StopPx;
			ord.StopPx = 0;
		}			
		
		String algoSide =  ord.getUserDefinedField(ALGO_UDF_FIELD);		
		 			
		TicketMessage msg = null;
		// An empty tag 20000 sends the order as is and records nothing.
		if (!algoSide.equals("")) {
			ZOrder clone = (ZOrder)ord.copy();
			
			// Switch sides
			clone.Side = algoSide;
			// Cleared on the copy so the tag is not carried on the outgoing message.
			clone.setUserDefinedField(ALGO_UDF_FIELD, "");
						
			msg = clone;
			
			// The key holds the original side and the value the new one, e.g. "S1,C7,1" ->
			// "S1,C7,8". The inbound map holds the reverse.
			String key = concatString(ord.SenderSubID, ord.getClOrdID(), ord.Side);
			String value = concatString(ord.SenderSubID, ord.getClOrdID(), algoSide);
			this.outboundMap.put(key, value);
			this.inboundMap.put(value, key);
			
			// Both files are rewritten in full after every switched order.
			storeExternalMap(OUTBOUND_STORE_NAME,this.outboundMap);	
			storeExternalMap(INBOUND_STORE_NAME,this.inboundMap);
		}
		else {
			msg = ord;
		}
		
		return msg;
	}
	
	/*
	 * Uses the switched side if the original order was sent with one.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);		
		
		
		TicketMessage msg = null;
		String senderSubID = ord.SenderSubID;		
		String origClOrdID = ord.getOrigClOrdID();
		// The key uses OrigClOrdID with the cancel's own side, which matches only if that is the
		// original side. The text after the last comma is the switched side.
		String value = this.outboundMap.getProperty(concatString(senderSubID, origClOrdID, ord.Side));
		if (value != null) {
			OrderCancel clone = (OrderCancel)ord.copy();
			
			//	 Switched sides
			String theSide = value.substring(value.lastIndexOf(",") + 1);
			clone.Side = theSide;
			msg = clone;
		}
		else {
			msg = ord;
		}		
		return msg;		
	}

	/*
	 * Uses the switched side if the original order was sent with one.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		// Same Price/StopPx handling as new orders.
		if(ord.OrdType.equals("4")) {			
			double temp = ord.Price;
			ord.Price= ord.StopPx;
			ord.StopPx = temp;
		} else if (ord.OrdType.equals("3")) {
			ord.Price= ord.StopPx;
			ord.StopPx = 0;
		}
		
		TicketMessage msg = null;
		String senderSubID = ord.SenderSubID;		
		String origClOrdID = ord.getOrigClOrdID();
		// Same lookup as cancels: OrigClOrdID plus the replace's own side.
		String value = this.outboundMap.getProperty(concatString(senderSubID, origClOrdID, ord.Side));
		if (value != null) {
			OrderReplace clone = (OrderReplace)ord.copy();
			
			//	 Switched sides
			String theSide = value.substring(value.lastIndexOf(",") + 1);
			clone.Side = theSide;
			
			// Record the mapping under the new ClOrdID so later messages keep the switched side.
			String newKey = concatString(senderSubID, ord.getClOrdID(), ord.Side);
			String newValue = concatString(senderSubID, ord.getClOrdID(), theSide);
			this.outboundMap.put(newKey, newValue);
			this.inboundMap.put(newValue, newKey);
			storeExternalMap(OUTBOUND_STORE_NAME,this.outboundMap);	
			storeExternalMap(INBOUND_STORE_NAME,this.inboundMap);
			msg = clone;
		}
		else {
			msg = ord;
		}		
		return msg;
	}

	/*
	 * Restores the original side on cross executions.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The super call runs first. The side checked below is the one received on the execution.
		exec = (Execution) super.setExecutionSpecificData(exec);
		String side = exec.Side;
		TicketMessage msg = null;
		if (side.equals(CROSS) || side.equals(SHORT_CROSS)) {
		
			String clOrdID = null;
			// ExecType 0, 1, 2 and 8 are keyed by ClOrdID. Any other ExecType is keyed by
			// OrigClOrdID.
			boolean useClOrdID = evaluateExec(exec);
			if (useClOrdID) {
				clOrdID = exec.ClOrdID;
			}
			else {
				clOrdID = exec.OrigClOrdID;
			}
			
			// Uses TargetSubID and the received side, matching the inbound map's key of sub ID,
			// ClOrdID and switched side.
			String key = concatString(exec.TargetSubID, clOrdID, exec.Side);			
			String value = this.inboundMap.getProperty(key);
			if (value != null) {				
				String theSide = value.substring(value.lastIndexOf(",") + 1);
				
				Execution clone = (Execution)exec.copy();
				clone.Side = theSide;
				msg = clone;
			}
		}		
		if (msg == null) {
			msg = exec;
		}
		return msg;
	}


	/**
	 * Returns true if the exec type is 0, 1, 2 or 8.
	 * Otherwise it returns false.
	 * @param exec
	 * @return boolean value
	 */
	private boolean evaluateExec(Execution exec) {		
		String execType = exec.getExecType();
		Log.debug("RBCTSXCrossTranslator", "evaluateExec", "ExecType = " + execType);
		return execType.equals("0") || execType.equals("1") || execType.equals("2") || execType.equals("8");		
	}
	
	
	/**
	 * Concatenates each string passed into this method with a comma
	 * @param subID
	 * @param clOrdID
	 * @param side
	 * @return String mapEntry
	 */
	private String concatString(String subID, String clOrdID, String side) {
		// E.g. ("S1", "C7", "1") -> "S1,C7,1".
		StringBuffer buf = new StringBuffer(subID);
		buf.append(",");
		buf.append(clOrdID);
		buf.append(",");
		buf.append(side);
		
		return buf.toString();
	}
	
	/**
	 * Loads a Java properties file from disk and returns it as a Properties object. Note
	 * that the file is taken from the tsx directory under the root directory specified
	 * by <code>PropertyFile</code>.
	 * @param fileName
	 * @return properties
	 */
	private Properties loadExternalMap(String fileName) {		
		
		Properties props = new Properties();
		String store = this.tsxDir + File.separator +fileName;
		File file = new File(store);
		// A missing file gives an empty map.
		if (!file.exists()) {
			return props;
		}
		
		FileInputStream iStream = null;
		try {
			// A file last modified before today is ignored
			if (!isPastDate(file.lastModified())) {
				iStream = new FileInputStream(file);
				props.load(iStream);
			}
			else {
				props = new Properties();
			}
		}
		catch(Exception e) {
			// A read failure is logged and returns what was loaded so far, which may be partial.
			Log.error("RBCTSXCrossTranslator", "loadExternalMap",
					"Error occurred while loading external map: " + fileName,e);
			return props;
		} finally {
			IOUtils.closeQuietly(iStream);			
		}
		
		return props;
	}
	
	/**
	 * Stores a Java <code>Properties</code> object to disk. Note that the properties file
	 * will be stored within the tsx directory under the root directory specified by <code>PropertyFile</code>.
	 * @param fileName
	 * @param props
	 */
	private void storeExternalMap(String fileName, Properties props) {
		String store = this.tsxDir +File.separator +fileName;
		FileOutputStream outStream = null;
		
		try {
			// Overwrites the whole file each time.
			outStream = new FileOutputStream(store);
			props.save(outStream, null);
		}
		catch(FileNotFoundException e) {
			Log.error("RBCTSXCrossTranslator", "storeExternalMap",
					"Error occurred while storing external map: " + fileName,e);
			return;
		} finally {
			IOUtils.closeQuietly(outStream);
		}
	}

	/**
	 * Returns true if <code>lastModified</code> refers to a date before today.
	 * @param lastModified
	 * @return boolean value
	 **/
	private boolean isPastDate(long lastModified) {
		// Both times are cut to midnight, so the test is by calendar day. E.g. 23:59 yesterday is
		// past, while 00:01 today is not.
		Date now = codifyDate(System.currentTimeMillis());
		Date modifiedDate = codifyDate(lastModified);
		
		return modifiedDate.before(now);
	}

	/**
	 * Truncates the given time to midnight of its day.
	 * @param dateInMillis
	 * @return the date at midnight
	 */
	private Date codifyDate(long dateInMillis) {
		// Uses the default time zone, so "today" follows the JVM's local day.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateInMillis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTime();
	}
	
}
