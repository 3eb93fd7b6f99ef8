/*
 * The account on outgoing orders, replaces and cancels is replaced using a table read from
 * accountMapping.csv in the configured root directory, keyed by the incoming account and
 * destination name. Each outgoing message is a copy: the superclass fills it first, then it gets
 * the mapped account. Executions coming back are tied to their outbound ticket and take the
 * account of the stored order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 * This class is used for Cash Orders for the platform.
 * The outgoing account is mapped from the account and destination.
 * 
 */
public class DBAutobahnPlatCashSMFTranslator extends Fix42_RIC_SMFTranslator {

	private static final String ACCOUNT_MAP_FILE = "accountMapping.csv";
	/**
	 * Keys are "account:destination" and values are target accounts. The constructor fills the map
	 * once and the send methods only read it.
	 */
	private final HashMap accountMap = new HashMap();
	public DBAutobahnPlatCashSMFTranslator() {
		Log.notice(getClass().getName(), "", getVersion() + " 5/19/2007");	
		try {
			// A load failure is only logged, so the translator is still built, holding whatever
			// entries were read before the failure.
			loadaccountMapping();
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "DBAutobahnPlatCashSMFTranslator", "Error occured while trying to load account mapping " +  e);
		}
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Account and destination are read before copy() and the superclass call, so the key
		// reflects the incoming message; a pair with no entry sets the account to null.
		String account = ord.Account;
		String destination = ord.getDestinationName(); 
		ord = (ZOrder) ord.copy();
		ord= (ZOrder) super.setOrderSpecificData(ord);
		String targetAccount = (String) accountMap.get(account + ":" + destination);
		ord.Account= targetAccount;
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String account = ord.Account;
		String destination = ord.getDestinationName(); 
		ord = (OrderReplace) ord.copy();
		ord= (OrderReplace) super.setOrderReplaceSpecificData(ord);
		String targetAccount = (String) accountMap.get(account + ":" + destination);
		ord.Account= targetAccount;
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String account = ord.Account;
		String destination = ord.getDestinationName(); 
		ord = (OrderCancel) ord.copy();
		ord= (OrderCancel) super.setOrderCancelSpecificData(ord);
		String targetAccount = (String) accountMap.get(account + ":" + destination);
		ord.Account= targetAccount;
		return ord;
	}
	
	// This function is overridden to get the account from the original order
	// and set it into the execution message.
	
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception {
		// The incoming ticket key is mapped to the outbound order's TicketID, then that order's
		// account is copied; if the ticket or its order is missing, Account stays as received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t!=null && t.getOrder()!=null){
			String account = t.getOrder().getAccount();
		    exec.Account=account;
		}
		return exec;
	}
	
	private void loadaccountMapping() throws Exception {
		BufferedReader bufferedReader = new BufferedReader(new FileReader(
				PropertyFile.getInstance().getRootDir() + File.separator	+ ACCOUNT_MAP_FILE));
		
		String str = "";
		try {
			while ((str = bufferedReader.readLine()) != null) {
				// Lines starting with # are comments. A blank line splits into a single field and
				// stops loading with an exception.
				if(str.startsWith("#")){
					continue;
				}
				// For example, "ACC1, DEST1, OUT1" stores key "ACC1:DEST1" with value "OUT1"; any
				// fields after the third are ignored.
				String[] tokens = str.split(",");
				if (tokens.length < 3) {
					throw new Exception("Record:" + str + " has only "+ tokens.length + " fields");
				}
				String account = tokens[0].trim();
				String destination = tokens[1].trim();
				String targetAccount = tokens[2].trim();
				accountMap.put(account + ":" + destination, targetAccount);
			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
			}
		}
		if (accountMap.size() == 0) {
			throw new Exception("No data in File:" + ACCOUNT_MAP_FILE);
		}
	}
}
