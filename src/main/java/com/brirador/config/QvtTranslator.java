package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QvtTranslator extends AbstractTranslator {

	/**
	 * Group 1 is the first run of capitals and group 2 any underscores and lower-case letters
	 * right after it. find() searches anywhere, so trailing text is ignored, e.g. "ABC_p.X" gives
	 * "ABC" and "_p".
	 */
	private Pattern symbolPattern = Pattern.compile("([A-Z]+)([_a-z]*)");

	private static String[] US_EXCHANGES = { "N", "O", "A", "PK", "OB" };

	private List US_EXCHANGE_LIST = Arrays.asList(US_EXCHANGES);

	/**
	 * Exact, case-sensitive match against the five codes.
	 */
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

	/*
	 * US symbols are sent as a translated copy; other symbols get their
	 * symbol and suffix as SecurityID.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The suffix, not an exchange name, is tested against the US list.
		if (isUS(ord.getSymbolSfx())) {
			ord.ExDestination = "";
			// Translation is applied to the returned copy, not to ord.
			SymbolMessage clone = (SymbolMessage) ord.copy();
			ricTranslation(clone);
			return clone;
		} else {
			// Non-US symbols keep Symbol and SymbolSfx as they are.
			ord.SecurityID = ord.getSymbolWithSuffix();
			ord.IDSource = "5";
			return ord;
		}
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		if (isUS(ord.getSymbolSfx())) {
			ord.ExDestination = "";
			SymbolMessage clone = (SymbolMessage) ord.copy();
			ricTranslation(clone);
			return clone;
		} else {
			ord.SecurityID = ord.getSymbolWithSuffix();
			ord.IDSource = "5";
			return ord;
		}
	}

	/*
	 * US symbols are sent as a translated copy; other symbols get their
	 * symbol and suffix as SecurityID.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {

		// Runs before the copy below, so US cancels get the cleared CxlType as well.
		if (ord.getDestinationName().equals("DBSI")) {
			fix40Translation(ord);
		}

		// Unlike orders and replaces, cancels keep their ExDestination.
		if (isUS(ord.getSymbolSfx())) {
			SymbolMessage clone = (SymbolMessage) ord.copy();
			ricTranslation(clone);
			return clone;
		} else {
			ord.SecurityID = ord.getSymbolWithSuffix();
			ord.IDSource = "5";
			return ord;
		}
	}

	/* Removes the CxlType tag for DBSI. */
	private void fix40Translation(OrderCancel msg) {
		msg.CxlType = "";
	}

	// splits a symbol like ABC_p into symbol ABC and suffix PR (_t becomes WS)
	private void ricTranslation(SymbolMessage message) {
		Matcher matcher = symbolPattern.matcher(message.getSymbol());
		// A symbol with no capital letter leaves symbol and suffix unchanged.
		if (matcher.find()) {
			message.setSymbol(matcher.group(1));

			String tempSfx = matcher.group(2);
			if (tempSfx.startsWith("_p")) {
				tempSfx = tempSfx.replaceFirst("_p", "PR");
			} else if (tempSfx.startsWith("_t")) {
				tempSfx = tempSfx.replaceFirst("_t", "WS");
			}
			// Uppercased after replacement, e.g. "_pa" -> "PRa" -> "PRA". A suffix not starting
			// with _p or _t keeps its underscore, e.g. "_w" -> "_W".
			message.setSymbolSfx(tempSfx.toUpperCase());
		}
	}
}
