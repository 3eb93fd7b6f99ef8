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
 * ETrade Asia EQ Translator
 */
public class CQS_ETrade_Asia_EQTranslator extends AbstractTranslator {

	protected com.brirador.utils.BasketCollection bstore = com.brirador.sahara.communicator.ZConnection.getBasketStore();

	/** Singleton instance. */
	protected com.brirador.utils.SecurityMaster sm = com.brirador.utils.SecurityMaster.getInstance();

	private final String className = getClass().getName();

	private HashMap futuresMonthMap;

	/**
	 * Default Constructor
	 */
	public CQS_ETrade_Asia_EQTranslator() {
		super();
		futuresMonthMap = getMap();
		Log.critical("", "CQS_ETrade_Asia_EQTranslator()", "Version 4.0.1 4/12/2007");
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
		// Every change below lands on the object returned by copy(), not on the argument, and that
		// copy is what gets returned.
		order = (com.brirador.message.ZOrder) order.copy();

		// ExDestination is taken from the suffix before the suffix is cleared below. With a null
		// or empty suffix, ExDestination keeps its incoming value.
		if ((order.SymbolSfx != null) && (order.SymbolSfx.length() > 0)) {
			order.ExDestination = order.SymbolSfx;
		}

		// Both calls must run before SymbolSfx is blanked, or the suffix would be lost from
		// SecurityID and Symbol.
		order.SecurityID = order.getSymbolWithSuffix();
		String baseSymbol = order.Symbol;
		order.Symbol = order.getSymbolWithSuffix();
		order.SymbolSfx = "";

		order.HandlInst = "1";

		order.TransactTime = order.SendingTime;
		order.IDSource = "5";

		// SecurityType must be non-null here, or equals throws. The maturity is read from the end
		// of the symbol without its suffix: "ESZ7" gives month "12" and the first year, from the
		// current one on, ending in 7.
		if (order.SecurityType.equals("FUT")) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = parseYear(baseSymbol) + parseMonth(baseSymbol);
		}

		// The incoming Account is read before it is replaced with the fixed account, and it is
		// carried on in user-defined field 5700.
		String primeBroker = order.Account;

		order.setUserDefinedField(5700, primeBroker);
		order.Account = "LOFG-01";
		order.LocateReqd = "N";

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
		order.setUserDefinedField(5700, primeBroker);
		order.Account = "LOFG-01";
		order.LocateReqd = "N";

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
		// The mapped outbound ticket ID replaces the incoming one. If no ticket is stored under
		// it, only TicketID changes.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				execution.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(execution.TicketID);

		if (t != null) {
			com.brirador.message.ZOrder order = t.getOrder();
			execution.Symbol = order.getSymbol();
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
	 * non-digit is put after "200". A symbol of two characters or fewer is returned whole, so "ES"
	 * yields "ES" as the year.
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

	/**
	 * The month key is the second-to-last character, upper-cased. A short symbol or an unknown
	 * letter gives "" and a critical log entry.
	 */
	private String parseMonth(String symbol) {
		String returnString = "";
		String futuresMonthMapKey = "";

		if (symbol.length() > 2) {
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
