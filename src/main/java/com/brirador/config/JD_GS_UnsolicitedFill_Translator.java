/*
 * Turns incoming fills that do not match a known outgoing order into tracked orders and ties the
 * fill to them. setExecutionSpecificData first tries an existing ticket keyed by sender and broker
 * order id. Failing that, it builds a paper ZOrder from the fill, fills it in from three
 * comma-separated lookup maps loaded once in the constructor, and passes it to
 * UnsolicitedFillHandler_JD_Generic. The ids that result are then copied back onto the fill.
 * Option fills get a rebuilt symbol from createNewSymbol before the order is made, and fills whose
 * ClOrdID ZConnection accepts are returned as received.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler_JD_Generic;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class JD_GS_UnsolicitedFill_Translator extends AbstractTranslator {

	/**
	 * Directory under the root dir for unsolicited fill logs; the constructor creates it if it
	 * does not exist.
	 */
	private String 	unsolFillDir	= null;
	private boolean traceIsOn 		= false;
	private final String className = this.getClass().getName();	
	private final String AUTO = "AUTO";
	/**
	 * Tag number read from each fill; its value is the key looked up in pbMap to pick the
	 * strategy.
	 */
	private final int CMTA_TAG = 439;
	
	/**
	 * Keyed by a fill's SenderSubID; the value becomes both the fill's TargetSubID and the new
	 * order's SenderSubID.
	 */
	private Map emailSenderSubMap;
	private String fileName = "JDPassportMapping.csv";
	private String dir;
	private String DEFAULT_EXEC_BROKER = "REDI-PLUS";
	private String inboundBrokerMapFile = "JDInboundBrokerMapping.csv";
	/**
	 * Keyed by SenderCompID; a hit sets the new order's destination name, otherwise the
	 * destination stays as createOrder left it.
	 */
	private Map inboundBrokerMap;
	
	//Fields for strategy values
	private String pbMapFile = "MorganPBMap.csv";
	/**
	 * Keyed by the tag 439 value, with the DEFAULT_PB_KEY entry as the fallback strategy.
	 */
	private Map pbMap;	
	private String DEFAULT_PB_KEY = "DEFAULT_PB";
		
	public JD_GS_UnsolicitedFill_Translator() {
		Log.notice(this.getClass().getName(), "child constructor getVersion() ", getVersion());
		
		// dir must be set before the loadSingleKeyFile calls below, which read their files from
		// it.
		dir = PropertyFile.getInstance().getRootDir();
		unsolFillDir = dir + File.separator + "data" + File.separator + "logs" + File.separator + "unsolicitedfills";		
		File directory = new File(unsolFillDir);
		if(directory.exists() == false) {
			directory.mkdirs();
		}

		// Read once, so changing the log level later does not switch trace output on or off.
		traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);		
		
		// A missing or unreadable file yields an empty map, so lookups just miss instead of
		// failing construction.
		emailSenderSubMap = loadSingleKeyFile(fileName);
		
		inboundBrokerMap = loadSingleKeyFile(inboundBrokerMapFile);
		
		pbMap = loadSingleKeyFile(pbMapFile);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {	
		trace("fill received from sendercompid " + exec.SenderCompID + " sym = " + exec.getSymbolWithSuffix() + " execid=" + exec.getExecID() + " targetsub=" + exec.TargetSubID 
				+ " sendersub=" + exec.SenderSubID);
		// Only fills with no ClOrdID, or one ZConnection does not recognise, are treated as
		// unsolicited; all others return as received.
		if(exec.ClOrdID == null || exec.ClOrdID.length() == 0 || ZConnection.getInstance().isAValidMessage(exec.ClOrdID) == false) {
			if(emailSenderSubMap.containsKey(exec.SenderSubID))
				exec.TargetSubID = (String)emailSenderSubMap.get(exec.SenderSubID);
			else 
				Log.notice(className, "setExecutionSpecificData", "invalid sendersub received, cant map for sym " + exec.getSymbolWithSuffix());
			
			// Key is SenderCompID and broker OrderID joined by a dot, e.g. GS and 123 give GS.123;
			// on a hit only the ids and symbol are copied and no order is built.
			Ticket ticket = ZConnection.getTicketStore().get(exec.SenderCompID + "." + exec.getOrderID());
			if(ticket != null) {
				exec.ClOrdID = ticket.getClOrdID();
				exec.TicketID = ticket.getID();
				exec.Symbol = ticket.getSymbol();
				// A fill without ExecType takes OrdStatus in its place, here and on the new-order
				// path below.
				if(exec.ExecType == null || exec.ExecType.length() == 0)
					exec.ExecType = exec.OrdStatus;
				return exec;
			}
			String symbol = exec.getSymbol();
			// Options need MaturityDay to build the symbol; without it the fill is rejected by
			// throwing, before any order is created.
			if(exec.SecurityType.equals("OPT")) {
				if(exec.MaturityDay != null && exec.MaturityDay.length() > 0)
					symbol = createNewSymbol(exec);
				else {
					Log.error(this.getClass().getName(), "setExecutionSpecificData() rejecting Execution.", exec.toRawString());
					throw new Exception("MaturityDay not defined for execution." + exec.ExecID);
				}				
				Log.notice(className, "setExecutionSpecificData", "Execution symbol has been changed from " + 
						   exec.getSymbolWithSuffix() + " to " + symbol + ".Execution ExecID = " + exec.ExecID);
				exec.Symbol = symbol;
			}
			// Price comes from getPrice, so a fill with neither Price nor LastPx above zero makes
			// an order priced at 0.
			ZOrder order = ZOrder.createOrder(symbol,
									 exec.getSide(),
									 exec.getOrderQuantity(),
									 exec.OrdType,
									 getPrice(exec),
									 "",
									 2,
									 "PAPER");
			
			if(exec.SecurityType.equals("OPT")) {
				order.SecurityType = exec.SecurityType;
				order.MaturityMonthYear = exec.MaturityMonthYear;
				order.MaturityDay = exec.MaturityDay;
				order.StrikePrice = exec.StrikePrice;
				order.PutOrCall = exec.PutOrCall;
				order.Symbol = order.getSymbolWithSuffix();
				order.SymbolSfx = "";
			}			
			// Broker OrderID, when present, becomes the order's ClOrdID; otherwise the id
			// createOrder assigned is kept.
			if(exec.getOrderID() != null && exec.getOrderID().length() > 0)
				order.setClOrdID(exec.getOrderID());
		
			// Same SenderCompID.id form as the ticket lookup above.
			order.TicketID =  exec.SenderCompID + "." + order.getClOrdID();
			String account = AUTO;
			String customer = exec.Account != null && exec.Account.length() != 0 ? exec.Account : "MISSING ACCT TAG";					
			// Strategy comes from pbMap by tag 439 and is then suffixed by the account's last
			// letter, so at most one suffix applies, e.g. account ABC123V with base strategy X
			// gives XVOL.
			String strategy = getStrategy(exec.getUserDefinedField(CMTA_TAG));
			
			//Append the suffix at the end of strategy for Volatility('V'), Merger('M') and Index Arb('L') accounts
			if(exec.Account != null && exec.Account.endsWith("V"))
				strategy = strategy + "VOL";
			if(exec.Account != null && exec.Account.endsWith("M"))
				strategy = strategy + "MN";
			if(exec.Account != null && exec.Account.endsWith("L"))
				strategy = strategy + "LH";
			
			if (inboundBrokerMap.containsKey(exec.getSenderCompID()))
				order.setDestinationName((String) inboundBrokerMap.get(exec.getSenderCompID()));
			
			if(emailSenderSubMap.containsKey(exec.SenderSubID))
				order.SenderSubID = (String)emailSenderSubMap.get(exec.SenderSubID);
			else 
				Log.notice(className, "setExecutionSpecificData", "invalid sendersub received, cant set order's sendersub for sym " + exec.getSymbolWithSuffix());
			
			// Every new order gets REDI-PLUS as ExecBroker, whatever the sender.
			order.ExecBroker = DEFAULT_EXEC_BROKER;
			
			// If the handler throws, the error is logged and the fill keeps its original ClOrdID
			// and TicketID.
			try {
				UnsolicitedFillHandler_JD_Generic.handleOrderOfUnsolicitedFill(order, customer, account, strategy, "REDI");
				exec.ClOrdID = order.getClOrdID();
				exec.TicketID = order.getTicketID();
			}catch (Exception e) {
				Log.critical(this.getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
			}
			if(exec.ExecType == null || exec.ExecType.length() == 0)
				exec.ExecType = exec.OrdStatus;
		}
		return exec;
	}
	
	/**
	 * Price wins when positive, else LastPx when positive, else 0; e.g. Price 0 and LastPx 25.5
	 * gives 25.5.
	 */
	private double getPrice(Execution exec) {
		double prc = 0;
		if(exec.Price > 0)
			prc = exec.Price;
		else if(exec.LastPx > 0)
			prc = exec.LastPx;
		return prc;
	}
	
	private void trace(String message) {
		if (traceIsOn)
			Log.debug(className, "trace", message);
	}

	public String getVersion() {
		return "1.0.1_02-08-2011";
	}
	
	//Function to  get the Trading Strategy
	private String getStrategy(String inVal) {
		// Starts from the default entry and replaces it only on an exact key match; with no
		// default entry and no match the result is null.
		String outVal = (String)pbMap.get(DEFAULT_PB_KEY);
		if (pbMap.containsKey(inVal)) {
			outVal = (String) pbMap.get(inVal);
		}
		return outVal;
	}
	
	/**
	 * Reads dir/fileName as key,value lines: both first columns must be non-blank after trimming,
	 * further columns are ignored, and a repeated key keeps its last value. Any failure to open or
	 * read is logged and the rows read so far are returned.
	 */
	private Map loadSingleKeyFile(String fileName) {

		Map map = new HashMap();
		BufferedReader feeFile = null;
		try {
			feeFile = new BufferedReader(new FileReader(dir + File.separator + fileName));

			String line = "";
			int linenum = 0;

			while ((line = feeFile.readLine()) != null) {

				String[] tokens = line.split(",");

				if (tokens.length > 1 && tokens[0] != null && !tokens[0].trim().equals("") &&
				    tokens[1] != null && !tokens[1].trim().equals(""))
					try {
						map.put(tokens[0].trim(), tokens[1].trim());
						Log.debug(className, "adding key =" + tokens[0].trim() + " value =" + tokens[1].trim(), "to map");
					} catch (RuntimeException e) {
						Log.error(className, "loadSingleKeyFile filename " + fileName + " line " + line + " ", e);
					}
				linenum++;
			}
			Log.info(className, "loadSingleKeyFile", "successfully loaded filename " + fileName);
		} catch (Exception e) {
			Log.error(className, "loadSingleKeyFile Couldn't load data", e);
		} finally {
			// Close errors are swallowed so they cannot replace the map being returned.
			if (feeFile != null) {
				try {
					feeFile.close();
				} catch (Exception e) {}
			}
		}
		return map;
	}
	
	/**
	 * Builds ROOT MM/DD/YY P-or-C STRIKE, taking the month from the last two characters of
	 * MaturityMonthYear and the year from characters 2-3; e.g. root XYZ, 201106, day 5, a call and
	 * strike 150.0 give XYZ 06/05/11 C150.
	 */
	private String createNewSymbol(Execution exec) {
		StringBuffer sb = new StringBuffer( exec.getSymbol());
		try {
			sb.append(" ");
			sb.append(exec.MaturityMonthYear.substring(exec.MaturityMonthYear.length()-2));
			sb.append("/");
			if(exec.MaturityDay.trim().length() == 1)
				sb.append('0'+exec.MaturityDay);
			else
				sb.append(exec.MaturityDay);
			sb.append("/");
			sb.append(exec.MaturityMonthYear.substring(2,4));
			sb.append(" ");
			// PutOrCall 0 means put; any other value gives a call.
			if(exec.PutOrCall == 0)
				sb.append("P");
			else
				sb.append("C");

			StringBuffer strikePrice = new StringBuffer(""+exec.StrikePrice);
			// Trailing zeros are dropped only while a decimal point remains, then a trailing point
			// goes: 150.0 becomes 150, 12.5 is kept, and the point check stops 150 losing its last
			// zero.
			while ((strikePrice.lastIndexOf("0")==(strikePrice.length() -1) && strikePrice.indexOf(".")!=-1) || 
					 strikePrice.lastIndexOf(".")==(strikePrice.length() -1)) {
				strikePrice.delete(strikePrice.length()-1, strikePrice.length());
			}
			sb.append(strikePrice);
		}catch(Exception e) {
			Log.error(className, "createNewSymbol()", e);
		}
		return sb.toString();
	}
}
