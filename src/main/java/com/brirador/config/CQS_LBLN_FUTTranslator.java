package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * LBLN futures Translator
 */

public class CQS_LBLN_FUTTranslator extends CQS_LehmanTranslator {
	/**
	 * Each message goes through CQS_LehmanTranslator first. Symbol, exchange, ID and account
	 * fields are then set again here, overriding what the parent set.
	 */
	protected BasketCollection bstore = ZConnection.getBasketStore();
	private final String className = getClass().getName();
	private HashMap futuresMonthMap;

	private static final String BLANK = "";

	/** Singleton instance. */
	protected com.brirador.utils.SecurityMaster sm = com.brirador.utils.SecurityMaster.getInstance();

	/**
	 * Creates a new CQS_LBLN_FUTTranslator object.
	 */
	public CQS_LBLN_FUTTranslator() {
		super();
		futuresMonthMap = getMap();
		Log.critical("", "CQS_LBLN_FUTTranslator()", "Version 4.0.1 4/13/2007");
	}

	/**
	 * Translator
	 *
	 * @param order
	 *            The orginal ZOrder
	 * @return the modified ZOrder
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// The copy is made before the parent call, so the parent receives the copy and never the
		// caller's order.
		order = (ZOrder) order.copy();

		order = (ZOrder) super.setOrderSpecificData(order);

		/*
		 * get the exchange from the Security Master and set it as the
		 * SecurityExchange
		 */
		com.brirador.base.Security security = sm.getSecurity(order.getSymbolWithSuffix());

		// With no Security Master entry, SecurityExchange keeps whatever the parent left in it.
		if (security != null) {
			String exchange = security.getExchange();
			order.SecurityExchange = exchange;
		}

		// Symbol is reset to the plain symbol, and SecurityID and IDSource are sent blank.
		order.Symbol = order.getSymbol();
		order.SecurityID = BLANK;
		order.IDSource = BLANK;
		order.HandlInst = "1";
		order.TransactTime = order.SendingTime;

		// SecurityType must be non-null. The maturity comes from the plain Symbol: "FGBLZ7" gives
		// "202712" in the years 2020 to 2027.
		if (order.SecurityType.equals("FUT")) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = parseYear(order.Symbol) + parseMonth(order.Symbol);
		}

		// keep the prime broker in tag 5700 and send the fund as the Account
		String primeBroker = order.Account;
		order.setUserDefinedField(5700, primeBroker);

		// This throws if no basket is stored under getBasketID(). primeBroker was read above,
		// before Account is overwritten below.
		String fund = bstore.get(order.getBasketID()).getCustomerName();
		Log.notice(className, "setOrderSpecificData", "Account=" + primeBroker + ", fund=" + fund);
		Log.notice(className, "setOrderSpecificData", "Tag 48=" + order.SecurityID + ", 22=" + order.IDSource);

		order.Account = fund;
		order.LocateReqd = "N";

		return order;
	}

	/**
	 * Translator
	 *
	 * @param order
	 *            The orginal OrderReplace order
	 * @return the modified OrderReplace order
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		order = (OrderReplace) order.copy();

		// Replaces follow the same order as new orders: copy, parent, then override.
		order = (OrderReplace) super.setOrderReplaceSpecificData(order);

		/*
		 * get the exchange from the Security Master and set it as the
		 * SecurityExchange
		 */
		com.brirador.base.Security security = sm.getSecurity(order.getSymbolWithSuffix());

		if (security != null) {
			String exchange = security.getExchange();
			order.SecurityExchange = exchange;
		}

		order.Symbol = order.getSymbol();
		order.SecurityID = BLANK;
		order.IDSource = BLANK;
		order.HandlInst = "1";
		order.TransactTime = order.SendingTime;

		if (order.SecurityType.equals("FUT")) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = parseYear(order.Symbol) + parseMonth(order.Symbol);
		}

		// keep the prime broker in tag 5700 and send the fund as the Account
		String primeBroker = order.Account;
		order.setUserDefinedField(5700, primeBroker);

		String fund = bstore.get(order.getBasketID()).getCustomerName();
		Log.notice(className, "setOrderSpecificData", "Account=" + primeBroker + ", fund=" + fund);
		Log.notice(className, "setOrderSpecificData", "Tag 48=" + order.SecurityID + ", 22=" + order.IDSource);

		order.Account = fund;
		order.LocateReqd = "N";

		return order;
	}

	/**
	 * Cancel Translator
	 *
	 * @param order
	 *            The original OrderCancel order
	 * @return modified OrderCancel order
	 * @throws Exception
	 *             Any exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		order = (OrderCancel) order.copy();

		// Cancels get no account or field 5700 changes here. Only exchange, symbol, ID and
		// maturity fields are reset.
		order = (OrderCancel) super.setOrderCancelSpecificData(order);

		/*
		 * get the exchange from the Security Master and set it as the
		 * SecurityExchange
		 */
		com.brirador.base.Security security = sm.getSecurity(order.getSymbolWithSuffix());

		if (security != null) {
			String exchange = security.getExchange();
			order.SecurityExchange = exchange;
		}

		order.Symbol = order.getSymbol();
		order.SecurityID = BLANK;
		order.IDSource = BLANK;
		order.TransactTime = order.SendingTime;

		if (order.SecurityType.equals("FUT")) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = parseYear(order.Symbol) + parseMonth(order.Symbol);
		}

		bstore.get(order.getBasketID()).getCustomerName();
		order.CxlType = "";

		return order;
	}

	/**
	 * Setup Execution SpecificData
	 *
	 * @param execution
	 *            Incoming Execution Order
	 * @return modified Execution
	 */
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
		// TicketID and the symbol fields are set first. The parent translator then runs on the
		// same execution, and its result is returned.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				execution.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(execution.TicketID);

		// copy the symbol of the original order onto the execution
		if (t != null) {
			ZOrder order = t.getOrder();
			execution.Symbol = order.getSymbol();
			execution.SecurityID = order.getSymbol();
			execution.SymbolSfx = order.getSymbolSfx();
		}

		return super.setExecutionSpecificData(execution);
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
			// The key is the second-to-last character, upper-cased. A short symbol or an unknown
			// letter gives "" and a critical log entry.
			futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1);
			futuresMonthMapKey = futuresMonthMapKey.toUpperCase();

			Log.notice(className, "parseMonth()", "The future month map key is " + futuresMonthMapKey);
		}

		if (futuresMonthMap.containsKey(futuresMonthMapKey)) {
			returnString = (String) futuresMonthMap.get(futuresMonthMapKey);
		} else {
			Log.critical("", "parseMonth()", "Invalid Futures symbol = " + symbol);
		}

		return returnString;
	}

	public String getVersion() {
		return "4.0.2_1";
	}

	/**
	 * Keys are upper case only, so parseMonth upper-cases its key first.
	 */
	private HashMap getMap() {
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
