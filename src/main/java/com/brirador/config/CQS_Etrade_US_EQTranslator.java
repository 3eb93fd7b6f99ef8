/*
 * Converts outgoing new, replace and cancel orders for an ETrade US route, and maps returning
 * executions back to the order they belong to. Each order method works on a copy. The copy has its
 * suffix folded into Symbol and SecurityID and its ID source and timestamps set, and futures get a
 * MaturityMonthYear built by parseYear and parseMonth from the unsuffixed symbol. New and replace
 * orders also swap the prime broker held in Account for a fixed account chosen by the basket's
 * customer name, and keep the broker in user field 5700. The month map built in the constructor is
 * the only state the parsers share.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * ETrade US EQTranslator
 */
public class CQS_Etrade_US_EQTranslator extends AbstractTranslator {
	/**
	 * Basket store used to look up the customer name (the fund) behind an order's basket ID.
	 */
	protected com.brirador.utils.BasketCollection bstore = com.brirador.sahara.communicator.ZConnection.getBasketStore();

	/** Singleton instance. */
	protected com.brirador.utils.SecurityMaster sm = com.brirador.utils.SecurityMaster.getInstance();

	private final String className = getClass().getName();

	/**
	 * Month letter to two-digit month, filled once per instance by the constructor and only read
	 * afterwards.
	 */
	private HashMap futuresMonthMap;

	/**
	 * Default Constructor
	 */
	public CQS_Etrade_US_EQTranslator() {
		super();
		// Must run before any parse call, since parseMonth reads this map without a null check.
		futuresMonthMap = getMap();
		Log.critical("", "CQS_Etrade_US_EQTranslator()", "Version 4.0.1 4/12/2007");
	}

	/**
	 * Setup the Order Specific data
	 *
	 * @param order
	 *            The original order
	 * @return modified order
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder order) throws Exception {
		// Works on a copy, so the caller's order keeps its original Symbol, suffix and Account.
		order = (com.brirador.message.ZOrder) order.copy();

		if ((order.SymbolSfx != null) && (order.SymbolSfx.length() > 0)) {
			// ExDestination is set only when a suffix is present; otherwise it keeps its incoming
			// value.
			order.ExDestination = order.SymbolSfx;
		}

		order.SecurityID = order.getSymbolWithSuffix();
		// The unsuffixed symbol is kept before Symbol is overwritten, because the parsers read its
		// last two characters and a suffix would shift them.
		String baseSymbol = order.Symbol;
		order.Symbol = order.getSymbolWithSuffix();
		order.SymbolSfx = "";

		order.HandlInst = "1";

		order.TransactTime = order.SendingTime;
		order.IDSource = "5";

		// SecurityType must be non-null here, or equals throws. The maturity is read from the end
		// of the symbol without its suffix: "ESH8" gives "2028" plus "03", so "202803", in the
		// years 2020 to 2028.
		if (order.SecurityType.equals("FUT")) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = parseYear(baseSymbol) + parseMonth(baseSymbol);
		}

		// Account still holds the prime broker here; it is read before the mapping below replaces
		// it. The order's basket must be in the store, and fund and primeBroker must be non-null
		// for equals.
		String primeBroker = order.Account;
		String fund = bstore.get(order.getBasketID()).getCustomerName();

		/* Account Setup for Etrade US */
		if (fund.equals("CQS") && primeBroker.equals("BARCLAYS")) {
			order.Account = "LOFG-11";
		} else if (fund.equals("CQS") && primeBroker.equals("CITIGROUP")) {
			order.Account = "LOFG-26";
		} else if (fund.equals("CQS") && primeBroker.equals("CSFB")) {
			order.Account = "LOFG-08";
		} else if (fund.equals("CQS") && primeBroker.equals("DEUTSCHE")) {
			order.Account = "LOFG-09";
		} else if (fund.equals("CQS") && primeBroker.equals("LEHMAN")) {
			order.Account = "LOFG-10";
		} else if (fund.equals("CQS") && primeBroker.equals("UBS")) {
			order.Account = "LOFG-14";
		} else if (fund.equals("CSA") && primeBroker.equals("CSFB")) {
			order.Account = "LO2J-01";
		} else if (fund.equals("CSA") && primeBroker.equals("BARCLAYS")) {
			order.Account = "LO2J-02";
		} else if (fund.equals("CSA") && primeBroker.equals("LEHMAN")) {
			order.Account = "LO2J-03";
		} else {
			// With no match Account keeps the broker name: fund "CSA" with "UBS" leaves Account as
			// "UBS", while "CSA" with "LEHMAN" gives "LO2J-03".
			Log.notice(className, "setOrderSpecificData", "Prime Broker/Fund not found in the list");
		}

		order.LocateReqd = "N";
		// Field 5700 gets the broker value captured before the remap, not the new account.
		order.setUserDefinedField(5700, primeBroker);
		return order;
	}

	/**
	 * Setup the OrderReplace Specific data
	 *
	 * @param order
	 *            The original OrderReplace order
	 * @return modified OrderReplace order
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		order = (OrderReplace) order.copy();

		if ((order.SymbolSfx != null) && (order.SymbolSfx.length() > 0)) {
			order.ExDestination = order.SymbolSfx;
		}

		order.SecurityID = order.getSymbolWithSuffix();
		String baseSymbol = order.Symbol;
		order.Symbol = order.getSymbolWithSuffix();
		order.SymbolSfx = "";

		order.HandlInst = "1";

		order.TransactTime = order.SendingTime;
		order.IDSource = "5";

		if (order.SecurityType.equals("FUT")) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = parseYear(baseSymbol) + parseMonth(baseSymbol);
		}

		String primeBroker = order.Account;
		// Same fund and broker mapping as for new orders, so a replace is sent under the same
		// account as the order it changes.
		String fund = bstore.get(order.getBasketID()).getCustomerName();

		/* ACCOUNT SETUP FOR ETRADE US */
		if (fund.equals("CQS") && primeBroker.equals("BARCLAYS")) {
			order.Account = "LOFG-11";
		} else if (fund.equals("CQS") && primeBroker.equals("CITIGROUP")) {
			order.Account = "LOFG-26";
		} else if (fund.equals("CQS") && primeBroker.equals("CSFB")) {
			order.Account = "LOFG-08";
		} else if (fund.equals("CQS") && primeBroker.equals("DEUTSCHE")) {
			order.Account = "LOFG-09";
		} else if (fund.equals("CQS") && primeBroker.equals("LEHMAN")) {
			order.Account = "LOFG-10";
		} else if (fund.equals("CQS") && primeBroker.equals("UBS")) {
			order.Account = "LOFG-14";
		} else if (fund.equals("CSA") && primeBroker.equals("CSFB")) {
			order.Account = "LO2J-01";
		} else if (fund.equals("CSA") && primeBroker.equals("BARCLAYS")) {
			order.Account = "LO2J-02";
		} else if (fund.equals("CSA") && primeBroker.equals("LEHMAN")) {
			order.Account = "LO2J-03";
		} else {
			Log.notice(className, "setOrderSpecificData", "Prime Broker/Fund not found in the list");
		}

		order.LocateReqd = "N";
		order.setUserDefinedField(5700, primeBroker);
		return order;
	}

	/**
	 * Setup the OrderCancel Specific data
	 *
	 * @param order
	 *            The original OrderCancel order
	 * @return modified OrderCancel order
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		// Cancels get no ExDestination, HandlInst or account mapping; only the symbol, ID and
		// futures fields are set.
		order = (OrderCancel) order.copy();

		order.SecurityID = order.getSymbolWithSuffix();
		String baseSymbol = order.Symbol;
		order.Symbol = order.getSymbolWithSuffix();
		order.SymbolSfx = "";
		order.TransactTime = order.SendingTime;
		order.IDSource = "5";

		if (order.SecurityType.equals("FUT")) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = parseYear(baseSymbol) + parseMonth(baseSymbol);
		}

		// CxlType is blanked on every cancel.
		order.CxlType = "";

		return order;
	}

	/**
	 * Setup Execution SpecificData
	 *
	 * @param execution
	 *            The original Execution order
	 * @return modified Execution order
	 */
	public TicketMessage setExecutionSpecificData(Execution execution) {
		// The execution itself is changed in place, not copied; its TicketID becomes the outbound
		// order ticket ID that the mapper holds for its incoming key.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				execution.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(execution.TicketID);

		// If the store has no ticket for that ID, the execution's symbol fields stay as received.
		if (t != null) {
			com.brirador.message.ZOrder order = t.getOrder();
			execution.Symbol = order.getSymbol();
			// SecurityID gets the plain symbol, not the suffixed form the outgoing order carried.
			execution.SecurityID = order.getSymbol();
			execution.SymbolSfx = order.getSymbolSfx();
		}

		return execution;
	}

	public String getVersion() {
		return "4.0.2_1";
	}

	/**
	 * Takes the last digit as the year, the current year or the first later year ending in it. A
	 * non-digit is put after "200". A symbol of two characters or fewer is
	 * returned whole as the year.
	 */
	private String parseYear(String symbol) {
		Log.notice(className, "parseMonth()", "Parsing the year");

		if (symbol.length() > 2) {
			String yearDigit = symbol.substring(symbol.length() - 1);
			int digit = Character.digit(yearDigit.charAt(0), 10);
			if (digit < 0) {
				return "200" + yearDigit;
			}
			return String.valueOf(yearEndingIn(digit));
		} else {
			Log.critical("", "parseYear()", "invalid symbol = " + symbol + " length = " + symbol.length());

			return symbol;
		}
	}

	private String parseMonth(String symbol) {
		String returnString = "";
		String futuresMonthMapKey = "";

		if (symbol.length() > 2) {
			// The month letter is the second-to-last character, upper-cased, so "ESh8" gives key
			// "H".
			futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1);
			futuresMonthMapKey = futuresMonthMapKey.toUpperCase();

			Log.notice(className, "parseMonth()", "The future month map key is " + futuresMonthMapKey);
		}

		// A short symbol leaves the key "" and an unknown letter finds no entry; both log and
		// return "", so MaturityMonthYear then holds the year alone.
		if (futuresMonthMap.containsKey(futuresMonthMapKey)) {
			returnString = (String) futuresMonthMap.get(futuresMonthMapKey);
		} else {
			Log.critical("", "parseMonth()", "Invalid Futures symbol = " + symbol);
		}

		return returnString;
	}

	private HashMap getMap() {
		// Holds the twelve futures month letters; any other letter is treated as invalid by
		// parseMonth.
		HashMap m = new HashMap();

		/* futures month codes to two-digit month numbers */
		m.put("F", "01");
		m.put("G", "02");
		m.put("H", "03");
		m.put("J", "04");
		m.put("K", "05");
		m.put("M", "06");
		m.put("N", "07");
		m.put("Q", "08");
		m.put("U", "09");
		m.put("V", "10");
		m.put("X", "11");
		m.put("Z", "12");

		return m;
	}
}
