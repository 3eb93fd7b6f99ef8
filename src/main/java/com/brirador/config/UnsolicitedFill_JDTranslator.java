/*
 * Translates inbound executions: a fill whose ClOrdID is empty or unknown to ZConnection is
 * matched to a stored ticket keyed SenderCompID plus "." plus OrderID. If no ticket matches, it is
 * turned into a new order passed to UnsolicitedFillHandler_JD. The constructor creates the
 * unsolicited-fills directory and loads three CSV maps from the property root directory once.
 * Those maps then drive the SenderSubID mapping, the destination per SenderCompID and the strategy
 * chosen from the CMTA tag.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler_JD;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class UnsolicitedFill_JDTranslator extends AbstractTranslator {
	
	private String unsolFillDir = null;
	/**
	 * Fixed in the constructor from the log level, so later level changes do not affect trace.
	 */
	protected boolean traceIsOn = false;
	private final String className = this.getClass().getName();
	private final String AUTO = "AUTO";
	private final int CMTA_TAG = 439;
	private Map emailSenderSubMap;
	private String fileName = "JDPassportMapping.csv";
	private String dir;
	private String DEFAULT_EXEC_BROKER = "MSDW-PPT";
	private String inboundBrokerMapFile = "JDInboundBrokerMapping.csv";
	private Map inboundBrokerMap;
	private String pbMapFile = "MorganPBMap.csv";
	private Map pbMap;
	private String DEFAULT_PB_KEY = "DEFAULT_PB";
	
	public UnsolicitedFill_JDTranslator() {
		Log.notice(this.getClass().getName(), "child constructor getVersion() ", this.getVersion());
		dir = PropertyFile.getInstance().getRootDir();
		unsolFillDir = dir + File.separator + "data" + File.separator + "logs" + File.separator + "unsolicitedfills";
		File directory = new File(unsolFillDir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		this.traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;
		// A missing or unreadable file yields an empty map, so the translator still starts but
		// that mapping never applies.
		emailSenderSubMap = loadSingleKeyFile(fileName);
		inboundBrokerMap = loadSingleKeyFile(inboundBrokerMapFile);
		pbMap = loadSingleKeyFile(pbMapFile);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		trace("fill received from sendercompid " + exec.SenderCompID + " sym = " + exec.getSymbolWithSuffix()
				+ " execid=" + exec.getExecID() + " targetsub=" + exec.TargetSubID + " sendersub=" + exec.SenderSubID);
		if (exec.ClOrdID == null || exec.ClOrdID.length() == 0 || 
				!ZConnection.getInstance().isAValidMessage(exec.ClOrdID)) {
			/**
			 * Unsolicited fill: map the incoming SenderSubID to the TargetSubID.
			 */
			if (emailSenderSubMap.containsKey(exec.SenderSubID)) {
				exec.TargetSubID = (String)emailSenderSubMap.get(exec.SenderSubID);
			} else {
				Log.notice(className, "setExecutionSpecificData", "invalid sendersub received, cant map" + 
						" for sym " + exec.getSymbolWithSuffix());
			}

			// Same key form as the TicketID given to new orders below.
			Ticket ticket = ZConnection.getTicketStore().get(exec.SenderCompID + "." + exec.getOrderID());
			if (ticket != null) {
				exec.ClOrdID = ticket.getClOrdID();
				exec.TicketID = ticket.getID();
				exec.setSymbolWithSuffix(ticket.getSymbol());
				if (exec.ExecType == null || exec.ExecType.length() == 0) {
					exec.ExecType = exec.OrdStatus;
				}
				return exec;
			}
			
			ZOrder order = ZOrder.createOrder(
					exec.getSymbol(), exec.getSide(), exec.getOrderQuantity(), 
					exec.OrdType, this.getPrice(exec), "", 2, "PAPER");
			if (exec.getOrderID() != null && exec.getOrderID().length() > 0) {
				order.setClOrdID(exec.getOrderID());
			}
			order.TicketID = exec.SenderCompID + "." + order.getClOrdID();
			// Account is always AUTO; customer is the fill's Account or a placeholder when empty.
			// An Account ending in "V" appends "VOL" to the strategy, e.g. "S" becomes "SVOL".
			String account = AUTO;
			String customer = (exec.Account == null || exec.Account.length() == 0) 
					? "MISSING ACCT TAG" : exec.Account;
			String strategy = getStrategy(exec.getUserDefinedField(CMTA_TAG));
			if (exec.Account != null && exec.Account.endsWith("V")) {
				strategy += "VOL";
			}
			
			if (this.inboundBrokerMap.containsKey(exec.getSenderCompID())) {
				order.setDestinationName((String)inboundBrokerMap.get(exec.getSenderCompID()));
			}
			
			if (emailSenderSubMap.containsKey(exec.SenderSubID)) {
				order.SenderSubID = (String)emailSenderSubMap.get(exec.SenderSubID);
			} else {
				Log.notice(className, "setExecutionSpecificData", "invalid sendersub received, cant set" + 
						" order's sendersub for sym " + exec.getSymbolWithSuffix());
			}
			
			order.ExecBroker = this.DEFAULT_EXEC_BROKER;
			
			// A handler failure is logged and swallowed, and the fill is returned with its
			// original ClOrdID and TicketID.
			try {
				UnsolicitedFillHandler_JD.handleOrderOfUnsolicitedFill(order, customer, account, strategy);
				exec.ClOrdID = order.getClOrdID();
				exec.TicketID = order.getTicketID();
			} catch (Exception e) {
				Log.critical(this.getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
			}
			if (exec.ExecType == null || exec.ExecType.length() == 0) {
				exec.ExecType = exec.OrdStatus;
			}
		}
		
		return exec;
	}

	protected double getPrice(Execution exec) {
		double prc = 0;
		if (exec.Price > 0) {
			prc = exec.Price;
		} else if (exec.LastPx > 0) {
			prc = exec.LastPx;
		}
		return prc;
	}

	private void trace(String message) {
		if (traceIsOn) {
			Log.debug(className, "trace", message);
		}
	}
	
	/**
	 * Uses the PB-map value for the CMTA tag when present, else the DEFAULT_PB entry, which is
	 * null if the file lacks that key.
	 */
	private String getStrategy(String inVal) {
		String outVal = (String)pbMap.get(DEFAULT_PB_KEY);
		if (pbMap.containsKey(inVal)) {
			outVal = (String)pbMap.get(inVal);
		}
		return outVal;
	}

	/**
	 * Reads "key,value" lines; further columns are ignored. Lines with a blank key or value are
	 * skipped, and a repeated key keeps its last value. A non-blank line without a second column
	 * is skipped and loading goes on.
	 */
	private Map loadSingleKeyFile(String fileName) {
		Map map = new HashMap();
		BufferedReader reader = null;
		try {
			// Files are read from the property root directory, not from unsolicitedfills; any I/O
			// failure is logged and the entries read so far are returned.
			reader = new BufferedReader(new FileReader(dir + File.separator + fileName));
			String line = "";
			int linenum = 0;
			while ((line = reader.readLine()) != null) {
				// split drops trailing empty strings, so "key," gives one token and the line is
				// skipped.
				String[] tokens = line.split(",");

				if (tokens[0] != null && !tokens[0].trim().equals("")) {
					if (tokens.length > 1 && tokens[1] != null && !tokens[1].trim().equals("")) {

						try {
							map.put(tokens[0].trim(), tokens[1].trim());

							Log.debug(className, "adding key =" + tokens[0].trim() + 
									" value =" + tokens[1].trim(), "to map");
						} catch (RuntimeException e) {
							Log.error(className, "loadSingleKeyFile filename " + fileName + " line "
									+ line + " ", e);
						}
					}
				}
				linenum++;
			}
			Log.info(className, "loadSingleKeyFile", "successfully loaded filename " + fileName);
		} catch (Exception e) {
			Log.error(className, "loadSingleKeyFile Couldn't load data", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e1) {
				}
			}
		}
		return map;
	}
	
	@Override
	public String getVersion() {
		// The constructor logs this value at notice level.
		return "4.0_8";
	}

}
