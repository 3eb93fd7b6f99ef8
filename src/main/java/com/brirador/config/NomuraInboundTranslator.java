/*
 * Adjusts inbound order, replace and cancel messages, and rebuilds execution and cancel-reject
 * reports from the ticket that the Inbox singleton holds for the message's TicketID. For the three
 * order-side messages, a dotted symbol is passed to setSymbolWithSuffix. When the resulting
 * SymbolSfx is a listed US exchange code, ricTranslation splits Symbol into a capital-letter root
 * and an uppercased suffix. Reports are copied and take the stored order's SecurityID and
 * on-behalf-of routing. For executions, fixUp then sets OrigClOrdID; with no stored ticket, the
 * report comes back unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NomuraInboundTranslator extends AbstractTranslator {
	/**
	 * Group 1 is the first run of capitals and group 2 is the underscores and lowercase letters
	 * right after it, possibly empty; for "ABC_pa" they are "ABC" and "_pa".
	 */
	private Pattern symbolPattern = Pattern.compile("([A-Z]+)([_a-z]*)");
	private static String[] US_EXCHANGES = { "N", "O", "A", "PK", "OB" };
	/**
	 * Matching is exact and case-sensitive, and the list holds no null, so a null exchange name
	 * counts as not US.
	 */
	private List US_EXCHANGE_LIST = Arrays.asList(US_EXCHANGES);
	protected Inbox inbox = Inbox.getInstance();

	private boolean isUS(String exchName) {
		boolean rv = false;
		if (US_EXCHANGE_LIST.contains(exchName)) {
			rv = true;
		}
		return rv;
	}

	private boolean isForeign(String exchName) {
		return !isUS(exchName);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Symbol must be non-null here; only dotted symbols are split, so an undotted one keeps
		// the SymbolSfx it arrived with.
		if (ord.getSymbol().indexOf('.') != -1)
			ord.setSymbolWithSuffix(ord.getSymbol());

		// Must run after the split above, because the suffix it tests may be the one just derived.
		if (isUS(ord.getSymbolSfx())) {
			ricTranslation(ord);
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.getSymbol().indexOf('.') != -1)
			ord.setSymbolWithSuffix(ord.getSymbol());

		if (isUS(ord.getSymbolSfx())) {
			ricTranslation(ord);
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		if (ord.getSymbol().indexOf('.') != -1)
			ord.setSymbolWithSuffix(ord.getSymbol());

		if (isUS(ord.getSymbolSfx())) {
			ricTranslation(ord);
		}
		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// Edits go only to the copy, so the incoming report is what returns when no ticket is
		// found.
		Execution clone = (Execution) exec.copy();

		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inbound == null) {
			Log.info("NomuraInboundTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID "
					+ exec.TicketID);
			return exec;
		}

		ZOrder order = inbound.getOrder();
		if (order.SecurityID != null && order.SecurityID.length() > 0) {
			clone.Symbol = order.SecurityID;
		}
		clone.setDeliverToCompID(order.getOnBehalfOfCompID());
		clone.setDeliverToLocationID(order.getOnBehalfOfLocationID());
		clone.setDeliverToSubID(order.getOnBehalfOfSubID());

		clone.OrdRejReason = -1;
		// fixUp looks the ticket up again through the inbox field and needs it to exist.
		fixUp(clone);
		return clone;
	}

	/**
	 * Picks OrigClOrdID by OrdStatus. For 5 and 4, the latest replace or cancel must match the
	 * report's ClOrdID on its ClOrdID or its OrigClOrdID. For 6, a replace must match on ClOrdID,
	 * else the latest cancel is tried. For 8, the ticket's ClOrdID is used. Other statuses or no
	 * match leave OrigClOrdID as it was.
	 */
	public void fixUp(Execution ord) {
		Ticket t = inbox.getInboundTicket(ord.TicketID);
		OrderReplace rep = null;
		OrderCancel can = null;

		if (ord.OrdStatus.equals("5")) {
			rep = t.getLatestOrderReplace();
			trace("Replacing execID: " + ord.ExecID);
			// Either ID matching copies the replace's OrigClOrdID: with B replacing A, a report
			// for B or for A gets A.
			if (rep != null && (rep.getClOrdID().equals(ord.getClOrdID()) || rep.getOrigClOrdID().equals(ord.getClOrdID()))) {
				ord.OrigClOrdID = rep.OrigClOrdID;
				trace("Done Replace, execID:" + ord.ExecID);
			}
		} 
		else if (ord.OrdStatus.equals("6")) {
			rep = t.getLatestOrderReplace();
			trace("Pending replace, execID:" + ord.ExecID);
			if (rep != null && rep.getClOrdID().equals(ord.getClOrdID())) {
				ord.OrigClOrdID = rep.OrigClOrdID;
				trace("Done PendingReplace, execID:" + ord.ExecID);
			} 
			else {
				// Reached only when no replace matches, so a matching replace wins over a matching
				// cancel.
				can = t.getLatestOrderCancel();
				if (can != null && can.getClOrdID().equals(ord.getClOrdID())) {
					ord.OrigClOrdID = can.getOrigClOrdID();
					trace("Done PendingCancel, execID:" + ord.ExecID);
				}
			}
		} 
		else if (ord.OrdStatus.equals("4")) {
			can = t.getLatestOrderCancel();
			trace("Cancelling, execID:" + ord.ExecID);
			if (can != null && (can.getClOrdID().equals(ord.getClOrdID()) || can.getOrigClOrdID().equals(ord.getClOrdID()))) {
					ord.OrigClOrdID = can.getOrigClOrdID();
					trace("Done Cancel, execID:" + ord.ExecID);
			}
		} 
		else if (ord.OrdStatus.equals("8")) {
			ord.OrigClOrdID = t.getClOrdID();
		}
	}

	protected void trace(String msg) {
		// Frame 1 is the caller, so the log names the method and line that called trace.
		StackTraceElement stack = new Throwable().getStackTrace()[1];
		Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
	}

	public boolean processIncomingCancelReject(CancelReject msg) throws Exception {
		return true;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		CancelReject clone = (CancelReject) cancelReject.copy();

		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (inbound == null) {
			Log
					.info("NomuraInboundTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID "
							+ cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder order = inbound.getOrder();
		if (order.SecurityID != null && order.SecurityID.length() > 0) {
			clone.setSymbol(order.SecurityID);
		}
		clone.setDeliverToCompID(order.getOnBehalfOfCompID());
		clone.setDeliverToLocationID(order.getOnBehalfOfLocationID());
		clone.setDeliverToSubID(order.getOnBehalfOfSubID());

		// The reject reports the ticket's current ClOrdID and status rather than the values
		// received.
		clone.OrigClOrdID = inbound.getClOrdID();
		clone.OrdStatus = inbound.getStatus();
		clone.CxlRejResponseTo = "";

		return clone;
	}

	/**
	 * RIC codes translations for all US exchanges
	 */
	private void ricTranslation(SymbolMessage message) {
		// Symbol must be non-null; if it has no capital letter, nothing matches and the message is
		// left as it was.
		Matcher matcher = symbolPattern.matcher(message.Symbol);

		if (matcher.find()) {
			message.Symbol = matcher.group(1);
			String tempSfx = matcher.group(2);
			// Only a leading _p or _t is rewritten, and the result is then uppercased: "_pa" ends
			// as "PRA", "_t" as "WS/", and "_b" as "_B".
			if (tempSfx.startsWith("_p")) {
				tempSfx = tempSfx.replaceFirst("_p", "PR");
			} else if (tempSfx.startsWith("_t")) {
				tempSfx = tempSfx.replaceFirst("_t", "WS/");
			}

			message.SymbolSfx = tempSfx.toUpperCase();
		}
	}
}
