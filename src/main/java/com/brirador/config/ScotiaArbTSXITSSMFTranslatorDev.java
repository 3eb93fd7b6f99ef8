/*
 * Applies the same SenderSubID remapping, execution SenderSubID restore and cancel-reject ClOrdID
 * rule as ScotiaArbTSXITSSMFTranslator, on top of TSXBelzbergSMFTranslator. The login-to-subID map
 * is read from customersubid_config.txt and, on server processes, reloaded by a daemon thread.
 * Outgoing orders, replaces and cancels are copied, remapped and passed through the base
 * translation. Their Symbol is then replaced by the security's RIC and their suffix is cleared.
 * Executions and cancel rejects are matched to their ticket through TicketIDMapper and the shared
 * ticket store.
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
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScotiaArbTSXITSSMFTranslatorDev extends TSXBelzbergSMFTranslator {
	private static final String SENDER_SUBID = "85PORT1";
	/**
	 * Swapped as a whole on each successful reload, and volatile lets message threads see the new
	 * map. It stays empty if the first load fails.
	 */
	private volatile Map senderSubIdMap = Collections.synchronizedMap( new HashMap());
	private static final String CUST_FILE = "customersubid_config.txt";
	/**
	 * Time of the last load attempt, set even when that load fails, so a bad file is only retried
	 * after it changes again.
	 */
	private long configLastModified = 0;
	private static long REFRESH_TIME = 600000L;
	protected SecurityMaster sM = SecurityMaster.getInstance();
			
	public ScotiaArbTSXITSSMFTranslatorDev() {
		super();
		try {
			// On a server, a failed initial load is logged, and the monitor thread is then never
			// started.
			if( PropertyFile.getInstance().isServer()) {
				loadCustomerInformation( CUST_FILE);
				ConfigFileMonitorThread thread = new ConfigFileMonitorThread();
				thread.setDaemon( true);
				thread.start();
			}
		} catch ( Exception  e) {
			Log.logException( 8, "Exception in " + runtimeClassName + " constructor.", e);
		}
		Log.notice( runtimeClassName, "Version", this.getVersion());
	}

	public String getVersion() {
		return "1.0_09-22-2009";
	}
	
	public TicketMessage setOrderSpecificData( ZOrder order) throws Exception {
		// Fields are changed on the object returned by copy(), and an unmapped SenderSubID is
		// kept.
		order = (ZOrder) order.copy();
		if ( senderSubIdMap.containsKey(order.SenderSubID)) {
			order.SenderSubID = (String)senderSubIdMap.get(order.SenderSubID);
		}		
		// Captured before the base translation so the RIC lookup uses the symbol as received.
		String symbolWithSuffix = order.getSymbolWithSuffix();
		order = (ZOrder) super.setOrderSpecificData( order);
		order = (ZOrder) setSymbolFromRic(order,symbolWithSuffix );
		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace order) throws Exception {
		// Same copy, remap, base translation and RIC steps as setOrderSpecificData.
		order = (OrderReplace) order.copy();
		if ( senderSubIdMap.containsKey(order.SenderSubID)) {
			order.SenderSubID = (String)senderSubIdMap.get(order.SenderSubID);
		}
				String symbolWithSuffix = order.getSymbolWithSuffix();
		order = (OrderReplace) super.setOrderReplaceSpecificData( order);
		order = (OrderReplace) setSymbolFromRic(order,symbolWithSuffix );
		return order;
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel order) throws Exception {
		// Same copy, remap, base translation and RIC steps, applied to a cancel.
		order = (OrderCancel) order.copy();
		if ( senderSubIdMap.containsKey(order.SenderSubID)) {
			order.SenderSubID = (String)senderSubIdMap.get(order.SenderSubID);
		}
				String symbolWithSuffix = order.getSymbolWithSuffix();
		order =(OrderCancel) super.setOrderCancelSpecificData( order);
		order = (OrderCancel) setSymbolFromRic(order, symbolWithSuffix);
		return order;
	}
	
	public TicketMessage setExecutionSpecificData( Execution exec) throws Exception {
		exec = (Execution) super.setExecutionSpecificData( exec);
		
		// get the ticket id that contain original order that cause this execution
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get( ticketID);
		
		// The SenderSubID is restored only when both the ticket and its stored order exist.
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
		
		// When a replace was requested, or when no ticket or cancel exists, the ClOrdID from the
		// base translation stays.
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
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
	 * Lines starting with # are skipped, and every other line must hold login ID and SenderSubID
	 * separated by a comma. A line with fewer fields, such as a blank line, aborts the load. The
	 * new map is published only after every line parsed and at least one entry exists, so the old
	 * map survives any failure. A repeated login ID keeps its last value.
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

		if (newMap.size() == 0) {
			throw new Exception("No data in File:" + CUSTOMER_FILE);
		}
		senderSubIdMap = newMap;
	}

	/**
	 * Every ten minutes, reloads the file if its modification time is later than the last load
	 * attempt, logging failures and carrying on.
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
	 * A RIC that is blank after trimming leaves Symbol and SymbolSfx as the base translation set
	 * them. Otherwise the untrimmed RIC becomes the whole Symbol, for example a RIC of "ABC.TO"
	 * gives Symbol "ABC.TO" and an empty suffix.
	 */
	private TicketMessage setSymbolFromRic(SymbolMessage ord,
			String symbolWithSuffix) {
		
		Security sec = sM.getSecurity(symbolWithSuffix) ;
		String ric = sec.getRIC();
		if(ric != null && ric.trim().length()>0){
			ord.Symbol = ric;
			ord.SymbolSfx = "";
		}
		return ord;
		
	}
	
}
