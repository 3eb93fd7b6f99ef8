/*
 * Adjusts outbound orders, replaces and cancels, and inbound executions and cancel rejects, on top
 * of TSXBelzbergSMFTranslator. Each outgoing message is copied and its SenderSubID is swapped
 * through a login-to-subID map read from customersubid_config.txt in the configuration directory.
 * It then goes through the base translation, and Symbol and SymbolSfx may be overwritten from the
 * security master's EXCHSYMBOL column. Executions get back the SenderSubID of the order stored on
 * their ticket, and cancel rejects may take the ClOrdID of the ticket's latest cancel. On a server
 * the map is loaded in the constructor and reloaded by a daemon thread when the file changes, so
 * senderSubIdMap is shared between that thread and the message methods.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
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
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScotiaArbTSXITSSMFTranslator extends TSXBelzbergSMFTranslator {
	private static final String SENDER_SUBID = "85PORT1";
	/**
	 * loadCustomerInformation replaces this map as a whole rather than editing it in place, and
	 * volatile makes each message method see either the previous map or the complete new one. It
	 * stays empty if the first load fails.
	 */
	private volatile Map senderSubIdMap = Collections.synchronizedMap( new HashMap());
	private static final String CUST_FILE = "customersubid_config.txt";
	/**
	 * Wall-clock time of the last load attempt, which the monitor thread compares with the file's
	 * modification time. It is set even when the load then fails, so a bad file is not retried
	 * until it is modified again.
	 */
	private long configLastModified = 0;
	/**
	 * Interval between file checks in milliseconds, ten minutes.
	 */
	private static long REFRESH_TIME = 600000L;
	private final String EXCHANGESYMBOL = "EXCHSYMBOL";
	protected SecurityMaster sM = SecurityMaster.getInstance();
			
	public ScotiaArbTSXITSSMFTranslator() {
		super();
		try {
			// Only server processes load the map and watch the file. If the initial load throws,
			// the exception is logged, the monitor thread is never started and the map stays
			// empty, so SenderSubIDs pass through unchanged.
			if( PropertyFile.getInstance().isServer()) {
				loadCustomerInformation( CUST_FILE);
				ConfigFileMonitorThread thread = new ConfigFileMonitorThread();
				// Daemon, so the endless polling loop does not keep the JVM alive.
				thread.setDaemon( true);
				thread.start();
			}
		} catch ( Exception  e) {
			Log.logException( 8, "Exception in RecomposeSymbolITSTranslator constructor.", e);
		}
		Log.notice( runtimeClassName, "RecomposeSymbolITSTranslator()", this.getVersion());
	}

	public String getVersion() {
		return "1.0_04-24-2009";
	}
	
	public TicketMessage setOrderSpecificData( ZOrder order) throws Exception {
		// The steps below change fields on the object returned by copy(), not on the argument.
		order = (ZOrder) order.copy();
		// A SenderSubID with no entry in the map is kept as it is.
		if ( senderSubIdMap.containsKey(order.SenderSubID)) {
			order.SenderSubID = (String)senderSubIdMap.get(order.SenderSubID);
		}		
		// Read before the base translation so that setSymbolFromCustomn looks up the symbol and
		// suffix as received, whatever the base class writes to the symbol fields.
		String symbolWithSuffix = order.getSymbolWithSuffix();
		order = (ZOrder) super.setOrderSpecificData( order);
		order = (ZOrder) setSymbolFromCustomn(order,symbolWithSuffix );
		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace order) throws Exception {
		// Same three steps as setOrderSpecificData: copy and remap SenderSubID, base translation,
		// then the exchange-symbol override.
		order = (OrderReplace) order.copy();
		if ( senderSubIdMap.containsKey(order.SenderSubID)) {
			order.SenderSubID = (String)senderSubIdMap.get(order.SenderSubID);
		}
				String symbolWithSuffix = order.getSymbolWithSuffix();
		order = (OrderReplace) super.setOrderReplaceSpecificData( order);
		order = (OrderReplace) setSymbolFromCustomn(order,symbolWithSuffix );
		return order;
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel order) throws Exception {
		// Same three steps as setOrderSpecificData, applied to a cancel.
		order = (OrderCancel) order.copy();
		if ( senderSubIdMap.containsKey(order.SenderSubID)) {
			order.SenderSubID = (String)senderSubIdMap.get(order.SenderSubID);
		}
				String symbolWithSuffix = order.getSymbolWithSuffix();
		order =(OrderCancel) super.setOrderCancelSpecificData( order);
		order = (OrderCancel) setSymbolFromCustomn(order, symbolWithSuffix);
		return order;
	}
	
	public TicketMessage setExecutionSpecificData( Execution exec) throws Exception {
		exec = (Execution) super.setExecutionSpecificData( exec);
		
		// get the ticket id that contain original order that cause this execution
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get( ticketID);
		
		// If no ticket or stored order is found, SenderSubID keeps whatever the base translation
		// left.
		if ( t != null) {
			ZOrder originalOrder = t.getOrder();
			if ( originalOrder != null) {
				// restore the SenderSubID of the original order
				exec.SenderSubID = originalOrder.SenderSubID;				
			}
		}
		
		return super.setExecutionSpecificData( exec);
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		
		cancelReject = super.setCancelRejectSpecificData( cancelReject);		
		
		// The ticket is found from the ClOrdID as it stands after the base translation.
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		// When a replace was requested on the ticket, or when no ticket or cancel is found, the
		// ClOrdID is left unchanged.
		Ticket t = ZConnection.getTicketStore().get(ticketID);
		// if this is cancel reject, set ClOrdID to latest ClOrdID
		if (t != null && !t.isReplaceRequested()) {			
			// get latest outgoing OrderCancel
			OrderCancel orderCancel = t.getLatestOrderCancel();
			
			if (orderCancel != null) {
				cancelReject.setClOrdID( orderCancel.getClOrdID());
			}		
		}
		
		return cancelReject;
	}

	
	/**
	 * Builds a fresh map and publishes it only at the end, so any failure leaves the previous map
	 * in use. Lines starting with # are skipped. Every other line needs at least two
	 * comma-separated fields, login ID then SenderSubID, both trimmed, and any extra fields are
	 * ignored. A repeated login ID keeps its last value. Example: " trader1 , SUB9 ,x" maps
	 * trader1 to SUB9, while a blank line splits into one empty field and aborts the whole load.
	 */
	private void loadCustomerInformation(String CUSTOMER_FILE) throws Exception {
		Map newMap = Collections.synchronizedMap( new HashMap());
		configLastModified  = System.currentTimeMillis();
		BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getConfDir() + File.separator + CUSTOMER_FILE));
		String str = "";
		try {
			while ((str = bufferedReader.readLine()) != null) {
				if (str.startsWith("#")) {
					continue;
				}

				String[] tokens = str.split(",");

				if (tokens.length < 2) {
					throw new Exception("Record:" + str + " has only "
							+ tokens.length + " fields");
				}

				String loginId= tokens[0].trim();
				String senderSubId = tokens[1].trim();

				newMap.put(loginId,senderSubId);
				

			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
			}
		}

		// A file holding only comments counts as empty and is rejected, which keeps the old map.
		if (newMap.size() == 0) {
			throw new Exception("No data in File:" + CUSTOMER_FILE);
		}
		senderSubIdMap = newMap;
	}

	/**
	 * Wakes every REFRESH_TIME and reloads only when the file's modification time is later than
	 * the last load attempt. A missing file reports modification time 0, so it never triggers a
	 * reload. Any failure, including an interrupted sleep, is logged and the loop goes on.
	 */
	private class ConfigFileMonitorThread extends Thread {
		public void run() {
			while ( true) {
				try {
					Thread.sleep( REFRESH_TIME);
					File file = new File(PropertyFile.getInstance().getConfDir()
							+ File.separator + CUST_FILE);
					if (file.lastModified() > configLastModified) {
						loadCustomerInformation( CUST_FILE);
					}
				} catch (Exception e) {
					Log.error(getClass().getName(), "run", e);
				}
			}
		}
	}
	
	
	
	/**
	 * Leaves the message as it is unless the security master holds a non-empty EXCHSYMBOL for the
	 * incoming symbol. In that case the value from TranslatorUtil.getCustomSMFColVal is split at
	 * its first dot, so "ABC.UN" gives Symbol ABC and suffix UN. A value without a dot becomes
	 * Symbol with an empty suffix.
	 */
	private TicketMessage setSymbolFromCustomn(SymbolMessage ord,
			String symbolWithSuffix) {
		
		Security sec = sM.getSecurity(symbolWithSuffix) ;
		String exchangeSymbol =sM.get(symbolWithSuffix,EXCHANGESYMBOL );
		if(exchangeSymbol != null && !exchangeSymbol.equals("")){
			String exchangeSym = TranslatorUtil.getCustomSMFColVal(sec,symbolWithSuffix,EXCHANGESYMBOL);
			if(containsDot(exchangeSym)){
				ord.Symbol = getCharactersBeforeDot(exchangeSym);
				ord.SymbolSfx = getCharacterAfterDot(exchangeSym);
			}
			else{
				ord.Symbol = exchangeSym;
				ord.SymbolSfx = "";
			}
		}
		return ord;
		
	}
	
	/**
	 * A dot at position 0 does not count, so ".ABC" is used whole as the Symbol.
	 */
	private boolean containsDot(String symbol) {
		
		if(symbol.indexOf(".") > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the text after the first dot, or an empty string when there is no dot or the dot is
	 * the last character, as in "ABC.".
	 */
	private String getCharacterAfterDot(String symbol) {
		int index = symbol.indexOf(".");
		String returnValue = "";
		if ( index != -1){
			if(symbol.length() > index+1){
				returnValue = symbol.substring(index+1);
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns the text before the first dot, or an empty string when there is none.
	 */
	private String getCharactersBeforeDot(String symbol) {
		int index = symbol.indexOf(".");
		String returnValue = "";
		if ( index != -1){
			returnValue = symbol.substring(0,index);
		}
		return returnValue;
	}
}
