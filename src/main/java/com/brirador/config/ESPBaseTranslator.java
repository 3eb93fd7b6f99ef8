/*
 * Rewrites outbound orders, replaces and cancels and inbound executions and cancel rejects on top
 * of Fix42Translator. Order-side methods look the symbol up in the SecurityMaster and fill
 * SecurityID and IDSource from it, plus ExDestination for non-US listings. They then call the
 * superclass, copy the message, clear sender routing fields, split the symbol and reshape peg and
 * discretion settings. The constructor loads algo flag tag numbers and pass-through destination
 * names from files; these decide whether an order keeps its own ExDestination. Replaces without
 * custom UDFs inherit UDFs and ExDestination from the ticket's latest replaced order in the shared
 * ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ESPBaseTranslator extends Fix42Translator {
	/**
	 * Runtime class name, so log lines from subclasses carry the subclass name.
	 */
	private String className = this.getClass().getName();

	// version_number = 1.0_04-23-2009
	protected SecurityMaster sm = SecurityMaster.getInstance();
	protected String US = "US";
	
	/**
	 * Tag numbers read from algotags.txt; null until init runs, empty when the file is not loaded,
	 * and 0 for any entry that is not an integer.
	 */
	protected int[] FLAG_UDFs = null;
	private String Q = "Q";
	private String JSDQ = "JSDQ";
	protected String AECITIE = "AECITIE";

	protected String dir;
	protected String passThruExDestDestinationSetFileName = "PassThruExDestDestinationSet.txt";
	protected String ALGO_FLAGS_FILE = "algotags.txt";

	
	/**
	 * Upper-cased destination names whose orders keep their own ExDestination; filled by init.
	 */
	protected Set passThruExDestDestinationSet;

	protected int CUSTOM_ORDTYPE_TAG = 8001;
	/**
	 * Tag that a positive DiscretionOffset is moved into before sending.
	 */
	protected int CUSTOM_DISCRETION_OFFSET_TAG = 389;
	/**
	 * Inclusive tag ranges 800 to 900 and 5000 to 12000 that checkForUDFs treats as custom fields;
	 * tag 389 falls in neither, 8001 in the second.
	 */
	private final int UDFLOWEST = 800;
	private final int UDFHIGHEST = 900;
	private final int UDFLOWEST1 = 5000;
	private final int UDFHIGHEST2 = 12000;
	
	/**
	 * Loads the flag and pass-through files at construction, so FLAG_UDFs is set before any order
	 * is handled.
	 */
	public ESPBaseTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		init();
	}

	public String getVersion() {
		return "1.0_04-23-2009";
	}
	
	private void init() {
		dir = PropertyFile.getInstance().getRootDir();
		passThruExDestDestinationSet = loadSetFromFileName(dir + File.separator + passThruExDestDestinationSetFileName);
		loadAlgoFlagList();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className,"setOrderSpecificData","new order for sym "+ord.getSymbolWithSuffix());
		// correct peg stuff
		if (ord.ExDestination != null && ord.ExDestination.equals(AECITIE)) {
			// For destination AECITIE the peg offset is truncated toward zero (1.7 becomes 1.0,
			// -2.9 becomes -2.0); elsewhere only a zero offset changes, to NaN.
			ord.PegDifference = (int) ord.PegDifference;
		} else if (ord.PegDifference == 0) {
			ord.PegDifference = Double.NaN;
		}
		
		// correct security ids
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// Without a SecurityMaster entry the message's own ids and ExDestination pass through.
		// Non-US listings get the RIC, the master's exchange unless flagged, HandlInst 1 and
		// IDSource 2; US listings get the CUSIP and IDSource 4. Each master value falls back to
		// the message's value when empty.
		if (sec != null) {
			Log.debug(className,"setOrderSpecificData","sec obj found for sym "+ord.getSymbolWithSuffix()+"exch = "+sec.exchange);
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getRIC(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				
				// A flag from getExDestFlag keeps the order's own ExDestination; afterwards a Q
				// destination may still be switched to JSDQ.
				ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination, ord.getSymbolWithSuffix(), "Exchange",  getExDestFlag(ord));
				alterExDestination(ord);
				ord.HandlInst = "1";
				ord.IDSource = "2";
				
			} else {
				ord.IDSource = "4";
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
			}
		}
		
		// The superclass runs after the ids are set; suppressMinQty then turns a MinQuantity of
		// zero or less into -1.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		suppressMinQty(ord);

		// work on a copy from here on
		ord = (ZOrder) ord.copy();

		// Steps above wrote to the message passed in; from the copy on, later assignments target
		// the object copy() returns.
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");

		// Pegged orders get ExecInst from PegSelectionIndex, mirrored by side: buy sides 1 and 3
		// map index 1 to P and 0 to R, sell sides 2, 4, 5 and 6 map 0 to P and 1 to R; index 2 is
		// M for both. Other indexes or sides keep ExecInst.
		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				// buy
				if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "P";
				else if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "R";
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M";
			} else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5")
					|| ord.Side.equals("6")) {
				// sell or other sell side
				if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "P";
				else if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "R";
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M";
			}
		}

		// Non-US or unknown symbols are split at the first space into Symbol and SymbolSfx; US
		// symbols only lose the part after the space.
		if (sec == null || !sec.exchange.equalsIgnoreCase(US)) {
			alterSymbol(ord);
		}
		else {
			alterSymbolWithoutSyfx(ord);
		}
		// A positive offset such as 0.05 is sent as the string "0.05" in tag 389; the field is
		// then cleared to NaN, so zero, negative or NaN offsets are dropped.
		double discre = ord.DiscretionOffset;
		if (discre > 0) {
			ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG, Double.toString(discre));
		}
		ord.DiscretionOffset = Double.NaN;
		// Runs last so its HandlInst 2 for the AEDB destinations overrides the 1 set for non-US
		// listings.
		setHandlInst(ord);
		return ord;
	}

	
	/**
	 * Switches destination Q to JSDQ only when no algo flag tag carries a value; ExDestination
	 * must be non-null here.
	 */
	private void alterExDestination(OrderMessage ord) {
		if (ord.ExDestination.equals(Q)) {
			if (changeExDestination(ord)) {
				ord.ExDestination = JSDQ;
			}
		}
	}

	/**
	 * Applies the same security id lookup as new orders but leaves ExDestination, HandlInst, peg
	 * and discretion fields alone.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Log.debug(className,"setOrderCancelSpecificData","cancel for sym "+ord.getSymbolWithSuffix());

		// correct security ids
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			Log.debug(className,"","sec obj found for sym "+ord.getSymbolWithSuffix()+"exch = "+sec.exchange);
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getRIC(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				ord.IDSource = "2";
				
			} else {
				ord.IDSource = "4";
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
			}
		}

		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		// work on a copy from here on
		ord = (OrderCancel) ord.copy();

		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");
		
		if (sec == null || !sec.exchange.equalsIgnoreCase(US)) {
			alterSymbol(ord);
		}
		else {
			alterSymbolWithoutSyfx(ord);
		}

		return ord;
	}
	/**
	 * Finds the replace that the ticket's most recent replaced execution refers to, falling back
	 * to the ticket's order.
	 */
	private OrderMessage getLatestReplacedOrder(Ticket tic) {
		Vector vet = tic.getChildren();
		String exec_ClOrdID = null;
		String exec_OrgClOrdID = null;
		// Walks children from the last index to the first. Each Execution with ExecType or
		// OrdStatus 5 overwrites the remembered ClOrdID pair, so a replace is matched against the
		// nearest such execution after it in the list.
		for (int i = vet.size() - 1; i >= 0; i--) {
			Message msg = (Message) vet.get(i);
			if (msg instanceof Execution) {
				Execution execution = (Execution) msg;
				String execType = execution.getExecType();
				String ordStatus = execution.getOrdStatus();
				if (execType.equals("5") || ordStatus.equals("5")) {
					exec_ClOrdID = execution.getClOrdID();
					exec_OrgClOrdID = execution.OrigClOrdID;
				}
			} else if (msg instanceof OrderReplace) {
				String ordReplace_ClOrdID = msg.getClOrdID();
				String ordReplace_OrgClOrdID = ((OrderReplace) msg).OrigClOrdID;
				// match this replace against the last replaced execution seen
				if (exec_ClOrdID != null) {
					// A replace matches when its ClOrdID equals the execution's, or when the
					// execution's ClOrdID and OrigClOrdID are equal and the replace's OrigClOrdID
					// is that id; an execution A/A matches a replace B whose OrigClOrdID is A.
					if (ordReplace_ClOrdID.equals(exec_ClOrdID)) {
						// replace has the executed clordid, latest child is this
						return (OrderReplace) msg;
					} else if (exec_ClOrdID.equals(exec_OrgClOrdID) && ordReplace_OrgClOrdID.equals(exec_ClOrdID)) {
						// replace's orig clordid is the executed clordid, latest child is this
						return (OrderReplace) msg;
					}
				}
			}
		}
		// no matching replace found, fall back to the ticket's order
		return tic.getOrder();
	}
	
	/**
	 * True as soon as any UDF tag lies in a custom range; an empty UDF set gives false. Keys are
	 * cast to Integer, so the map must be keyed by tag numbers.
	 */
	private boolean checkForUDFs(Message msg) {
		List udfList = new ArrayList(msg.getUserDefinedFields().toMap().keySet());
		int udf;
		for (int i=0; i<udfList.size(); i++) {
			udf = (Integer) udfList.get(i);
			
			if (udf <= UDFHIGHEST && udf >= UDFLOWEST) {
				return true;
			}
			if (udf <= UDFHIGHEST2 && udf >= UDFLOWEST1) {
				return true;
			}
		}
		return false;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Log.debug(className,"setOrderReplaceSpecificData","replace for sym "+ord.getSymbolWithSuffix());
		// correct peg stuff
		if (ord.ExDestination != null && ord.ExDestination.equals(AECITIE)) {
			ord.PegDifference = (int) ord.PegDifference;
		} else if (ord.PegDifference == 0) {
			ord.PegDifference = Double.NaN;
		}
		
		// if the replace carries no custom udfs, take udfs and ex dest from the latest replaced order
		boolean containsUDFs = checkForUDFs(ord);
		
		// Only replaces with no custom UDF inherit, and the ticket must be in the store. This runs
		// before the security lookup, so an inherited ExDestination can still be replaced for
		// non-US listings.
		if (!containsUDFs) {
			TicketCollection tc = ZConnection.getTicketStore();
			Ticket t = tc.get(ord.TicketID);
			OrderMessage ordMsg = getLatestReplacedOrder(t);
			ord.setUserDefinedFields(ordMsg.getUserDefinedFields());
			ord.ExDestination = ordMsg.ExDestination;
		}
		
		
		
		// correct security ids
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			Log.debug(className,"","sec obj found for sym "+ord.getSymbolWithSuffix()+"exch = "+sec.exchange);
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getRIC(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination, ord.getSymbolWithSuffix(), "Exchange",  getExDestFlag(ord));
				alterExDestination(ord);
				ord.HandlInst = "1";
				ord.IDSource = "2";
				
			} else {
				ord.IDSource = "4";
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
			}
		}
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		suppressMinQty(ord);

		// work on a copy from here on
		ord = (OrderReplace) ord.copy();

		// As in setOrderSpecificData, the clearing below applies to the copy.
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");

		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				// buy
				if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "P";
				else if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "R";
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M";
			} else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5")
					|| ord.Side.equals("6")) {
				// sell or other sell side
				if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "P";
				else if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "R";
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M";
			}
		}

		if (sec == null || !sec.exchange.equalsIgnoreCase(US)) {
			alterSymbol(ord);
		}
		else {
			alterSymbolWithoutSyfx(ord);
		}
		double discre = ord.DiscretionOffset;
		if (discre > 0) {
			ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG, Double.toString(discre));
		}
		ord.DiscretionOffset = Double.NaN;
		setHandlInst(ord);
		return ord;
	}

	
	/**
	 * Maps the incoming key back to the outbound ticket, then copies Account, TargetSubID (from
	 * the order's SenderSubID) and OrdType from it. A stored symbol with a space after its first
	 * character, such as "VOD LN", is restored whole with an empty suffix. Unknown tickets leave
	 * everything but TicketID unchanged.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.Account = t.getOrder().Account;
			exec.TargetSubID = t.getOrder().SenderSubID;
			exec.OrdType = t.getOrdType();
			if (t.getSymbol().indexOf(" ") > 0) {
				exec.Symbol = t.getSymbol();
				exec.SymbolSfx = "";
			}
		}

		return exec;
	}

	/**
	 * Same ticket mapping as executions, without OrdType; the whole stored symbol is set through
	 * setSymbol.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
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
	 * Returns false when any algo flag tag has a non-empty value; with no flag tags loaded it
	 * always returns true.
	 */
	private boolean changeExDestination(OrderMessage ord) {

		for (int i=0; i<FLAG_UDFs.length; i++) {
			String tagValue = ord.getUserDefinedField(FLAG_UDFs[i]);
			if (tagValue!=null && tagValue.length()>0) {
				return false;
			}
		}
		return true;		
	}
	
	
	/**
	 * The array is sized to the set; blank lines never reach the set, and non-numeric entries
	 * become tag 0. Set iteration decides array order, which only affects which tag the
	 * first-match loops hit first.
	 */
	private void loadAlgoFlagList() {
		Set algoFlagsSet = loadSetFromFileName(dir + File.separator + ALGO_FLAGS_FILE);
		Iterator iterator = algoFlagsSet.iterator();
		int index=0;
		FLAG_UDFs = new int[algoFlagsSet.size()];
		while (iterator.hasNext()) {
			String tag = (String) iterator.next();
			int tagNumber;
			if (tag!=null && tag.length()>0) {
				try {
					tagNumber = Integer.parseInt(tag);
					FLAG_UDFs[index++] = tagNumber;
				} catch (Exception e) {
					FLAG_UDFs[index++] = 0;				
				}
			}
		}

	}
	/**
	 * Returns an empty set when not running as a server or when the file is missing or unreadable;
	 * read errors are logged and keep lines already added. Lines are trimmed and upper-cased;
	 * blank lines and lines starting with # are skipped, though an indented # line is kept.
	 */
	private Set loadSetFromFileName(String fileName) {
		Set set = new HashSet();
		if (!PropertyFile.getInstance().isServer())
			return set;
		File f = new File(fileName.toString());
		BufferedReader reader = null;
		try {
			if (!f.exists() || !f.canRead()) {
				Log.notice(className, "loadSetFromFileName", "Couldn't read data file." + fileName);
				return set;
			}
			reader = new BufferedReader(new FileReader(f));
			String line = "";
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals("") || line.startsWith("#"))
					continue;
				set.add(line.trim().toUpperCase());
			}

		} catch (Exception e) {
			Log.notice(className, "loadSetFromFileName", "Error handling file" + fileName, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return set;
	}

	/**
	 * Prefers the non-empty SecurityMaster value and otherwise keeps the message value, logging
	 * the gap; a null message value stays null.
	 */
	protected String validateField(String secVal, String msgVal, String sym, String fieldName) {
		String rs = "";
		if (secVal != null && secVal.length() > 0) {
			rs = secVal;
		} else {
			Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
			rs = msgVal;
		}
		return rs;
	}
	
	/**
	 * Returns "flagged" when any algo flag tag has a value or the order's upper-cased destination
	 * name is in the pass-through set, else null.
	 */
	private String getExDestFlag(OrderMessage ord) {
		for (int i=0; i<FLAG_UDFs.length; i++) {
			String tagValue = ord.getUserDefinedField(FLAG_UDFs[i]);
			if (tagValue!=null && tagValue.length()>0) {
				return "flagged";
			}
		}
		if (passThruExDestDestinationSet.contains(ord.getDestinationName().toUpperCase())) {
			return "flagged";			
		}
		if ("Q".equals((sm.getSecurity(ord.getSymbolWithSuffix()).getExchange()))) {
		}
		return null;
	}

	/**
	 * A non-empty flag keeps the message's value outright; otherwise behaves like validateField.
	 */
	protected String validateFlaggedField(String secVal, String origMsgVal, String sym, String fieldName, String flag) {
		if (flag!=null && flag.length()>0) {
			return origMsgVal;
		}
		String rs = "";
		if (secVal != null && secVal.length() > 0) {
			rs = secVal;
		} else {
			Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
			rs = origMsgVal;
		}
		return rs;
	}

	/**
	 * A MinQuantity of zero or less, as judged by Quant.lessEquals, becomes -1.
	 */
	private void suppressMinQty(OrderMessage ord) {
		if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
			ord.setMinQuantity(-1);
		}
	}

	/**
	 * Splits at the first space: "VOD LN" gives Symbol VOD and SymbolSfx LN. A leading space or no
	 * space leaves both fields as they were.
	 */
	private void alterSymbol(SymbolMessage message) {
		String symbol = message.getSymbol();
		int index = symbol.indexOf(" ");
		if (index > 0) {
			message.Symbol = symbol.substring(0, index);
			message.SymbolSfx = symbol.substring(index);
			if (message.SymbolSfx != null) {
				message.SymbolSfx = message.SymbolSfx.trim();
			}
		}
	}

	/**
	 * Drops everything from the first space on and leaves SymbolSfx untouched.
	 */
	private void alterSymbolWithoutSyfx(SymbolMessage message) {
		String symbol = message.getSymbol();
		int index = symbol.indexOf(" ");
		if (index > 0) {
			message.Symbol = symbol.substring(0, index);
		}
	}

	/**
	 * Sets HandlInst 2 for AEDB, AEDBA or AEDBE in any letter case; other destinations keep their
	 * value.
	 */
	private void setHandlInst(OrderMessage msg) {
		if ("AEDB".equalsIgnoreCase(msg.ExDestination) || "AEDBA".equalsIgnoreCase(msg.ExDestination)
				|| "AEDBE".equalsIgnoreCase(msg.ExDestination)) {
			msg.HandlInst = "2";
		}
	}

}
