/*
 * The account on orders, replaces and cancels is rewritten from accountMapping.csv under the
 * configured root directory, whose lines pair an incoming account and destination with a target
 * account. The constructor loads the table once. Each send method copies the message, lets the
 * superclass fill it, then sets Account to the looked-up target. Executions are matched back to
 * their outbound ticket and take the stored order's account.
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
 * This class is used for Swap Orders for the platform.
 * The outgoing account is mapped from the account and destination.
 * 
 */
public class DBAutobahnPlatSwapSMFTranslator extends Fix42_RIC_SMFTranslator {
	
	private static final String ACCOUNT_MAP_FILE = "accountMapping.csv";
	/**
	 * Holds "account:destination" keys with target account values, as read by loadaccountMapping.
	 */
	private final HashMap accountMap = new HashMap();
	private final HashMap targetAccountMap = new HashMap();
	public DBAutobahnPlatSwapSMFTranslator() {
		Log.notice(getClass().getName(), "", getVersion() + " 05/15/2008");	
		try {
			loadaccountMapping();
		} catch (Exception e) {
			// A failure to read the file is logged rather than thrown, leaving the map with any
			// records read up to that point.
			Log.notice(this.getClass().getName(), "DBAutobahnPlatSwapSMFTranslator", "Error occured while trying to load account mapping " +  e);
		}
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String account = ord.Account;
		String destination = ord.getDestinationName(); 
		ord = (ZOrder) ord.copy();
		ord= (ZOrder) super.setOrderSpecificData(ord);
		// The key uses the account and destination read before the copy and superclass call; with
		// no matching line the lookup returns null, and that becomes the account.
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
		// The outbound TicketID is looked up from the incoming ticket key; when a stored ticket is
		// found, its order's account replaces the execution's account.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t!=null){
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
				if(str.startsWith("#")){
					continue;
				}
				// Each non-comment line needs at least three comma-separated fields, each trimmed;
				// "A, X, B" maps key "A:X" to "B". A shorter line ends loading with an exception.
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
		// A file holding only comment lines also counts as a failure.
		if (accountMap.size() == 0) {
			throw new Exception("No data in File:" + ACCOUNT_MAP_FILE);
		}
	}
}
