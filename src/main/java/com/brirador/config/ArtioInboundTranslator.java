package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.securitymaster.SecurityChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This translation maps a NewOrderSingle's sedol to a security symbol.
 */
public class ArtioInboundTranslator extends Fix42Translator implements SecurityChangeListener {
	/**
	 * This field stores sedol to Security mapping.
	 */
	private Map<String, List<Security>> sedolToSecurity = Collections.synchronizedMap(new HashMap<String, List<Security>>());

	/**
	 * This field stores the user defined field id.
	 */
	private final int SYMBOL_BACKUP_TAG = -1201;

	/**
	 * Registers this class as a security change listener and loads the sedol map.
	 */
	public ArtioInboundTranslator() {
		Log.notice(this.runtimeClassName, "version", getVersion());
		// The listener keeps the SEDOL map current with securities that change after startup.
		SecurityMaster.getInstance().addSecurityChangeListener(this);
		initializeSedolMap();
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#getVersion()
	 */
	@Override
	public String getVersion() {
		return "1.1_01-07-2010";
	}

	/**
	 * This method is to load security master file and creates a map with sedol mapped to the value(s).
	 */
	private void initializeSedolMap() {
		try {
			String smfTable = PropertyFile.getInstance().getSmfTable();
			// Loads every row of the configured SMF table. On any failure the map stays empty or
			// partly filled, and orders pass through untranslated.
			Security securities[] = SecurityMaster.getInstance().getData("select * from " + smfTable);

			for (int i = 0; i < securities.length; i++) {
				Security security = securities[i];
				String sedol = security.getValue("SEDOL");

				// Missing or blank SEDOLs are skipped so they never match an order.
				if ((sedol != null) && (sedol.trim().length() > 0)) {
					// One SEDOL can map to several securities. All of them are kept so the
					// ambiguity can be detected when an order arrives.
					if (sedolToSecurity.containsKey(sedol)) {
						// sedol has many-many relationship with symbol.
						// value(s) is list of symbols for a given sedol
						List<Security> ls = sedolToSecurity.get(sedol);
						ls.add(security);
						sedolToSecurity.put(sedol, ls);
					} else {
						List<Security> ls = new ArrayList<Security>();
						ls.add(security);
						sedolToSecurity.put(sedol, ls);
					}
				}
			}
		} catch (Exception e) {
			Log.error(getClass().getName(), "constructor()", "Error occured in intializing Sedol map " + e);
		}
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) {
		String securityID = order.SecurityID;
		String idSource = order.IDSource;

		// With no SecurityID or IDSource, the symbol is kept and the suffix is folded into it.
		// Example: Symbol "ABC" with SymbolSfx "A" becomes "ABC A". The symbol as sent is saved
		// under SYMBOL_BACKUP_TAG for replies.
		if ((securityID.trim().length() == 0) || (idSource.trim().length() == 0)) {
			Log.notice(getClass().getName(), "setOrderSpecificData()", "IDSource or SecurityID is not present in incoming message clorid = " + order.getClOrdID());
			order.setUserDefinedField(SYMBOL_BACKUP_TAG, order.getSymbolWithSuffix());

			// setting symbol with suffix here if sufffix is available
			if (order.SymbolSfx.trim().length() > 0) {
				order.Symbol = order.Symbol + " " + order.SymbolSfx;
				order.SymbolSfx = "";
			}
		} else if (!sedolToSecurity.containsKey(securityID)) {
			// SecurityID is looked up as a SEDOL whatever the IDSource value is.
			Log.notice(getClass().getName(), "setOrderSpecificData()", "Sedol " + securityID + " could not be mapped to a symbol in the SMF table");
		} else if (sedolToSecurity.get(securityID).size() > 1) {
			// more than one symbol is mapped to a sedol
			// returning the same order with out any translation
			Log.notice(getClass().getName(), "setOrderSpecificData()", "There are more than one security with " + Fields.getDisplay(Fields.ID_SOURCE, order.IDSource) + "= " + securityID +
				".No translation is done for the message.clorid=" + order.getClOrdID());
		} else {
			// ok only one symbol is mapped with a sedol.
			// extracting the symbol from SecurityMaster
			Security security = sedolToSecurity.get(securityID).get(0);
			// The backup is saved before the overwrite so executions and cancel rejects can
			// restore the client's symbol.
			order.setUserDefinedField(SYMBOL_BACKUP_TAG, order.getSymbolWithSuffix());
			order.setSymbolWithSuffix(security.getSymbol());

			// The suffix is cleared because the SMF symbol replaces both symbol and suffix.
			order.SymbolSfx = "";
			Log.notice(getClass().getName(), "setOrderSpecificData()", "Sedol " + securityID + " mapped to " + security.getSymbol() + " in the SMF table");
		}

		return order;
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
		// gets the original entity translated and sets symbol
		Ticket ticket = Inbox.getInstance().getInboundTicket(order.TicketID);
		// Replaces take the symbol from the original inbound order, so they follow whatever
		// translation that order got.
		ZOrder originalOrder = ticket.getOrder();
		order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
		order.SymbolSfx = "";
		return order;
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
		// gets the original entity translated and sets symbol
		Ticket ticket = Inbox.getInstance().getInboundTicket(order.TicketID);
		// Cancels likewise reuse the original order's translated symbol.
		ZOrder originalOrder = ticket.getOrder();

		order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
		order.SymbolSfx = "";
		return order;
	}

	/**
	 * @see com.brirador.config.Fix42Translator#setExecutionSpecificData(com.brirador.message.Execution)
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		ZOrder originalOrder = ticket.getOrder();
		if (originalOrder != null) {
			String idsource = originalOrder.IDSource;
			// An IDSource of 2 is checked against the SEDOL column. A mismatch is only logged, and
			// the execution is still sent.
			if (idsource != null && idsource.equals("2")) {
				String sedol = originalOrder.SecurityID;
				Security sec = SecurityMaster.getInstance().getSecurity(originalOrder.getSymbolWithSuffix());
				String sedol_column = (sec != null) ? sec.getValue("SEDOL") : null;
				if ((sedol == null) || !sedol.equals(sedol_column)) {
					Log.error(this.runtimeClassName, "setExecutionSpecificData", "invalid incoming SEDOL: " + sedol);
				}
			}
			String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);

			if ((originalSymbol != null) && (originalSymbol.trim().length() > 0)) {
				// Works on a copy, so the stored execution keeps the translated symbol while the
				// outgoing one gets the client's symbol back.
				exec = (Execution) exec.copy();
				exec.setSymbolWithSuffix(originalSymbol);
			}
		}
		return super.setExecutionSpecificData(exec);
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		Ticket ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);

		ZOrder originalOrder = ticket.getOrder();
		if (originalOrder != null) {
			String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);

			if ((originalSymbol != null) && (originalSymbol.trim().length() > 0)) {
				cancelReject = (CancelReject) cancelReject.copy();
				// A symbol with a dot after its first character is cut before its last dot.
				// Example: "ABC.L" is sent as "ABC".
				if (containsDot(originalSymbol)) {
					cancelReject.setSymbol(getCharactersBeforeSpace(originalSymbol));
				} else {
					cancelReject.setSymbol(originalSymbol);
				}
			} else {
				Log.notice(getClass().getName(), "setCancelRejectSpecificData()", "SYMBOL_BACKUP_TAG not set for originalOrder.ClOrdID = " + originalOrder.getClOrdID());
			}
		}

		return super.setCancelRejectSpecificData(cancelReject);
	}

	/**
	 * @see com.brirador.utils.securitymaster.SecurityChangeListener#securityChanged(java.lang.String[], boolean)
	 */
	public void securityChanged(String symbols[], boolean reRegisterForQuotes) {
		// Every changed security that has a SEDOL replaces any entry with the same symbol in that
		// SEDOL's list, or is appended to it. symbolList
		// joins the symbols with no separator.
		String symbolList = "";
		for (int i = 0; i < symbols.length; i++) {
			Security security = SecurityMaster.getInstance().getSecurity(symbols[i]);
			String sedol_column = security.getValue("SEDOL");
			if ((sedol_column != null) && (sedol_column.trim().length() > 0)) {
				if (sedolToSecurity.containsKey(sedol_column)) {
					List<Security> ls = sedolToSecurity.get(sedol_column);
					for (int j = ls.size() - 1; j >= 0; j--) {
						if (symbols[i].equals(ls.get(j).getSymbol())) {
							ls.remove(j);
						}
					}
					ls.add(security);
				} else {
					List<Security> ls = new ArrayList<Security>();
					ls.add(security);
					sedolToSecurity.put(sedol_column, ls);
				}
				symbolList = symbolList + symbols[i];
			}
		}
		Log.notice(getClass().getName(), "securityChanged()", "Updated symbols " + symbolList);
	}

	/**
	 * This method returns whether the string contains a dot after its first character.
	 *
	 * @param symbol
	 *            symbol to check for dot.
	 * @return has a dot.
	 */
	private boolean containsDot(String symbol) {
		// Uses > 0, so a dot only in the first position does not count.
		if (symbol.indexOf(".") > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This method returns the characters preceding the last dot.
	 *
	 * @param symbol
	 *            symbol.
	 * @return returns string before the last dot, or an empty string if there is none.
	 */
	private String getCharactersBeforeSpace(String symbol) {
		// Returns "" when there is no dot; the only caller uses it after containsDot is true.
		int index = symbol.lastIndexOf(".");
		String returnValue = "";
		if (index != -1) {
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}
}
