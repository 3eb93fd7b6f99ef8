package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.HashMap;

/**
 * Futures translator that works like DBFuturesNewTranslator and additionally
 * takes symbol and exchange from custom security master columns.
 */
public class DBFuturesPlatinumTranslator extends AbstractTranslator {

	// key: month code (in periodic table of futures)
	// value: month code represents; key usually substring of security
	// ex: f = january
	private HashMap futuresMonthMap;
	private static final String ACCOUNT = "L640";
	private static final String SENDERSUBID = "DESK00001";
	private final String className = this.getClass().getName();
	private SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Custom security master columns whose non-empty values override Symbol and SecurityExchange.
	 */
	private static final String DB_SYMBOL_COL_NAME = "DB_SYMBOL";
	private static final String DB_EXCH_COL_NAME = "DB_EXCHANGE";
	/**
	 * DBFuturesPlatinumTranslator constructor
	 */
	public DBFuturesPlatinumTranslator() {
		futuresMonthMap = getMap();
		Log.critical("", "DBFuturesNewTranslator()", "Version 4.0.2 2/9/2007");
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		/*
		 * Modifies a copy of the OrderReplace object.
		 * some Tag values are hardcoded as per the requirements
		 */
		ord = (OrderReplace)ord.copy();
		// Every change below lands on the copy, so the caller's message keeps its original values.
		ord.SenderSubID = SENDERSUBID;
		ord.ClientID = "";
		ord.SecurityType = "FUT";
		ord.TransactTime = ord.SendingTime;
		// Maturity is parsed from the incoming symbol before DB_SYMBOL may replace it.
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		ord.Account = ACCOUNT;

		// Replaces take SecurityExchange only from DB_EXCHANGE, not from ExDestination.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			// Both columns are read before Symbol is overwritten, so both lookups use the incoming
			// symbol.
			String symbol  		= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_SYMBOL_COL_NAME);
			String exchange 	= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			if (symbol != null && symbol.length() > 0){
				ord.Symbol = symbol;
			}
			if (exchange != null && exchange.length() > 0){
				ord.SecurityExchange = exchange;
			}
			Log.notice(className, "setOrderReplaceSpecificData()","DB_SYMBOL = " + symbol + ", DB_EXCHANGE = " + exchange);
		} else {
			// Without a Security the message keeps the received symbol and whatever exchange it
			// already had.
			Log.notice(className, "setOrderReplaceSpecificData()","Security is null : Could not load values from DB ");
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		/*
		 * Modifies a copy of the OrderCancel object.
		 * Some Tags are hardCoded as per the requirement
		 */

		ord = (OrderCancel)ord.copy();

		ord.SenderSubID = SENDERSUBID;
		ord.ClientID = "";
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "FUT";
		ord.CxlType = "";
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		ord.Account = ACCOUNT;

		// As with replaces, SecurityExchange comes only from DB_EXCHANGE.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String symbol  		= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_SYMBOL_COL_NAME);
			String exchange 	= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			if (symbol != null && symbol.length() > 0){
				ord.Symbol = symbol;
			}
			if (exchange != null && exchange.length() > 0){
				ord.SecurityExchange = exchange;
			}
			Log.notice(className, "setOrderReplaceSpecificData()","DB_SYMBOL = " + symbol + ", DB_EXCHANGE = " + exchange);
		} else {
			Log.notice(className, "setOrderReplaceSpecificData()","Security is null : Could not load values from DB ");
		}

		
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		/*
		 * Modifies a copy of the Order object.
		 * Some Tags are hardCoded as per requirements
		 */

		ord = (ZOrder)ord.copy();
		
		ord.SenderSubID = SENDERSUBID;
		// Client ID is blank
		ord.ClientID = "";
		ord.TransactTime = ord.SendingTime;
		// Futures is "FUT"
		ord.SecurityType = "FUT";
		// year followed by month number
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		
		// New orders start from ExDestination, and a non-empty DB_EXCHANGE replaces it below.
		ord.SecurityExchange = ord.ExDestination;
		ord.Account = ACCOUNT;
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String symbol  		= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_SYMBOL_COL_NAME);
			String exchange 	= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			if (symbol != null && symbol.length() > 0){
				ord.Symbol = symbol;
			}
			if (exchange != null && exchange.length() > 0){
				ord.SecurityExchange = exchange;
			}
			Log.notice(className, "setOrderReplaceSpecificData()","DB_SYMBOL = " + symbol + ", DB_EXCHANGE = " + exchange);
		} else {
			Log.notice(className, "setOrderReplaceSpecificData()","Security is null : Could not load values from DB ");
		}
		

		return ord;

	}

	/**
	 * Same one-digit year rule as DBFuturesNewTranslator, e.g. ABZ7 gives 2027 in 2020 to 2027.
	 * Short symbols come back whole.
	 */
	private String parseYear(String symbol) {
		Log.notice(this.className, "parseMonth()", "Parsing the year");
		if (symbol.length() > 2) {
			if (!Character.isDigit(symbol.charAt(symbol.length() - 1)))
				return "200" + symbol.substring(symbol.length() - 1);
			return String.valueOf(yearEndingIn(Character.digit(symbol.charAt(symbol.length() - 1), 10)));
		} else {
			Log.critical("", "parseYear()", "invalid symbol = " + symbol
					+ " length = " + symbol.length());
			return symbol;
		}

	} // end private parseYear()

	/**
	 * Short symbols or unknown codes give an empty month, so MaturityMonthYear is just the year.
	 */
	private String parseMonth(String symbol) {
		String returnString = "";
		String futuresMonthMapKey = "";
		if (symbol.length() > 2) {
			futuresMonthMapKey = symbol
					.substring(symbol.length() - 2, symbol.length() - 1);
			futuresMonthMapKey = futuresMonthMapKey.toUpperCase();
			Log.notice(this.className, "parseMonth()",
					"The future month map key is " + futuresMonthMapKey);
		}
		if (futuresMonthMap.containsKey(futuresMonthMapKey)) { // if futuresMonthMap contains the key get the value to return
			returnString = (String) futuresMonthMap.get(futuresMonthMapKey);
		} else {
			Log.critical("", "parseMonth()", "Invalid Futures symbol = "
					+ symbol); // else if no key find log a critical event
		}
		return returnString;
	} // end private parseMonth()

	private HashMap getMap() {
		// Months are not zero-padded, so ABF7 gives 20271 while ABZ7 gives 202712.
		HashMap m = new HashMap();
		// create futures month key mapping;
		// key = future's month represented in periodic table
		// value = month number without leading zero (ex:'Jan' w/ month 1)
		m.put("F", "1");
		m.put("G", "2");
		m.put("H", "3");
		m.put("J", "4");
		m.put("K", "5");
		m.put("M", "6");
		m.put("N", "7");
		m.put("Q", "8");
		m.put("U", "9");
		m.put("V", "10");
		m.put("X", "11");
		m.put("Z", "12");
		return m;
	}

}
