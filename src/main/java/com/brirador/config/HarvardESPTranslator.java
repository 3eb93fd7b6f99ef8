/*
 * Base translator between internal messages and the ESP destination. Outbound new orders, replaces
 * and cancels are copied. Each copy's Account is replaced from a sender-sub-to-account map read
 * from a CSV at construction, then SenderSubID and the on-behalf-of fields are blanked. A peg
 * selection index becomes an ExecInst code, and a space-separated symbol is split into Symbol and
 * SymbolSfx. Inbound executions and cancel rejects are matched back to the outbound ticket through
 * TicketIDMapper and the ticket store. This restores the account, TargetSubID and the unsplit
 * symbol from the stored order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class HarvardESPTranslator extends AbstractTranslator {
	private final String className = this.getClass().getName();

	/**
	 * Fixed at construction from the log level then in force, so a later change to DEBUG does not
	 * turn tracing on.
	 */
	protected boolean traceIsOn = false;

	/**
	 * Inclusive range of user-defined tags carried from an original order onto its replace.
	 */
	private static final int UDFLOWEST = 9000;

	private static final int UDFHIGHEST = 9999;

	protected Map sendersubAcctMap;

	private String fileName = "sendersubAcctMap.csv";

	/**
	 * Field initialisers run before the constructor body, so this is set before loadSingleKeyFile
	 * reads the file.
	 */
	private String dir = PropertyFile.getInstance().getRootDir();

    private String SELL_SHORT_ACCT = "MUTUALSS";

	public HarvardESPTranslator() {
		super();
		traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
		// An empty map, from a non-server instance or an unreadable file, leaves every account as
		// the upper-cased sender sub.
		sendersubAcctMap = loadSingleKeyFile(fileName);
		Log.notice(className, "getVersion() ", getVersion());
	}

	/*
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		trace("setOrderReplaceSpecificData()", "begin symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
		// MinQty suppression and tag copying happen on the incoming replace before the copy below.
		suppressMinQty(ord);

		ord.TransactTime = ord.SendingTime;
		getTagsFromOrigOrder(ord);

		ord = (OrderReplace) ord.copy();
		// Must run before SenderSubID is blanked on the next line, since the account is derived
		// from it.
		ord.Account = changeAccount(ord.SenderSubID, ord.Side);
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");

		// The same index means different codes by side. Example: index 1 gives "P" for side "1" or
		// "3" but "R" for sides "2", "4", "5" and "6". Index 2 gives "M" for both. Other indexes
		// or sides leave ExecInst unchanged.
		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			}
			else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5") || ord.Side.equals("6")) {
				if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			}
		}

		// Example: "BRK B" becomes Symbol "BRK" and SymbolSfx "B".
		alterSymbol(ord);
		ord.SettlmntTyp = "";
		ord.Rule80A = "";
		trace("setOrderReplaceSpecificData()", "end symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
		return ord;
	}

	/*
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		trace("setOrderCancelSpecificData()", "begin symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
		ord.TransactTime = ord.SendingTime;
		// The cancel type is cleared before the copy, so the copy is built from the cleared
		// message.
		ord.setCxlType("");

		ord = (OrderCancel) ord.copy();
		ord.Account = changeAccount(ord.SenderSubID, ord.Side);
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");
		alterSymbol(ord);
		trace("setOrderCancelSpecificData()", "end symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
		return ord;
	}

	/*
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData( com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		trace("setOrderSpecificData()", "begin symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
		ord.TransactTime = ord.SendingTime;
		suppressMinQty(ord);

		ord = (ZOrder) ord.copy();
		ord.Account = changeAccount(ord.SenderSubID, ord.Side);
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");

		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			}
			else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5") || ord.Side.equals("6")) {
				if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			}
		}

		alterSymbol(ord);
		ord.SettlmntTyp = "";
		ord.Rule80A = "";
		trace("setOrderSpecificData()", "end symbol=" + ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());
		return ord;
	}

	/*
	 * @see com.brirador.config.AbstractTranslator#setExecutionSpecificData(com.brirador.message.Execution)
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The execution's TicketID is replaced by the mapped outbound ID before the store lookup.
		// If no ticket is found, only TicketID changes.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.Account = t.getOrder().Account;
			exec.TargetSubID = t.getOrder().SenderSubID;
			exec.OrdType = t.getOrdType();
			// Undoes the split done by alterSymbol by sending back the full stored symbol with an
			// empty suffix. A space at index 0 does not count.
			if (t.getSymbol().indexOf(" ") > 0) {
				exec.Symbol = t.getSymbol();
				exec.SymbolSfx = "";
			}
		}
		return exec;
	}

	/*
	 * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData( com.brirador.message.CancelReject)
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null) {
			cancelReject.Account = t.getOrder().Account;
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
			if (t.getSymbol().indexOf(" ") > 0) {
				cancelReject.setSymbol(t.getSymbol());
			}
		}
		return cancelReject;
	}

	/**
	 * Method removes MinQty from the order when it is zero or less.
	 */
	private void suppressMinQty(OrderMessage ord) {
		// Values at or below zero become -1, which the order treats as no minimum.
		if (Quant.lessEquals(ord.getMinQuantity(), 0.00)) {
			ord.setMinQuantity(-1.00);
		}
	}

	private void trace(String method, String message) {
		if (traceIsOn) {
			Log.debug(className, method, message);
		}
	}
	private String changeAccount(String sendersub, String side) {
        
        // Lookup is case-insensitive because the map keys are upper-cased on load. An unmapped
        // sender sub is returned upper-cased as the account.
        String retVal = sendersub.toUpperCase();
	    if (sendersubAcctMap.containsKey(retVal)) {
            retVal = (String) sendersubAcctMap.get(retVal);
        }
        else {
            Log.info(className, "getAccountFromMap", "cannot find mapped account for sendersub " + retVal + "in file "+dir+fileName);
        }
		return retVal;
	}

	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		// Without the original ticket, the replace keeps only the tags it already has.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// loop through all custom tags in original order and add them to this replace
			for (int i = UDFLOWEST; i <= UDFHIGHEST; i++) {
				tmp = orig.getUserDefinedField(i);
				if (tmp != null && tmp.length() > 0) {
					ord.setUserDefinedField(i, tmp);
				}
			}
		}
	}

	private void alterSymbol(SymbolMessage message) {
		String symbol = message.getSymbol();
		int index = symbol.indexOf(" ");
		// Requires a space after the first character. Text after the first space, trimmed, becomes
		// the suffix, so "A B C" gives "A" and "B C".
		if (index > 0) {
			message.Symbol = symbol.substring(0, index);
			message.SymbolSfx = symbol.substring(index);
			if (message.SymbolSfx != null)
				message.SymbolSfx = message.SymbolSfx.trim();
		}
	}

	/**
	 * Header row skipped; keys and values trimmed and upper-cased; a later duplicate key
	 * overwrites an earlier one. A row without a comma is skipped and the load goes on.
	 */
	private Map loadSingleKeyFile(String fileName) {
		Map map = new HashMap();
		// Non-server instances never read the file.
		if (!PropertyFile.getInstance().isServer()) {
			return map;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(dir + File.separator + fileName));
			String line = "";
			int linenum = 0;
			while ((line = reader.readLine()) != null) {
				if (linenum != 0) { // skip the first line, has key value headers
					// Only the first two columns are used. Example: "trader1, acct9" stores
					// "TRADER1" mapped to "ACCT9", and a third column is ignored.
					String[] tokens = line.split(",");
					if (tokens.length > 1 && tokens[0] != null && !tokens[0].trim().equals("")
							&& tokens[1] != null && !tokens[1].trim().equals("")) {
						try {
							map.put(tokens[0].trim().toUpperCase(), tokens[1].trim().toUpperCase());
							Log.debug(className, "adding key =" + tokens[0].trim() + " value =" + tokens[1].trim() + " from file", fileName);
						}
						catch (RuntimeException e) {
							Log.error(className, "loadSingleKeyFile filename " + fileName + " line "
											+ line + " ", e);
						}
					}
				}
				linenum++;
			}
			Log.info(className, "loadSingleKeyFile", "successfully loaded filename " + fileName);
		}
		catch (Exception e) {
			// A missing file or read error is logged, and the rows loaded so far are kept.
			Log.error(className, "loadSingleKeyFile Couldn't load data", e);
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (Exception e) {
				}
		}
		return map;
	}
}
