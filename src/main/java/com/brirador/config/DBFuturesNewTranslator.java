package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * Futures translator with a fixed sender sub-ID, blank ClientID and fixed account. Each method
 * changes the received message in place and returns it.
 */
public class DBFuturesNewTranslator extends AbstractTranslator{

	// key: month code (in periodic table of futures)
	//	value: month code represents; key usually substring of security
	// 	ex: f = january
	private HashMap futuresMonthMap;
	private static final String ACCOUNT = "A0017C";
	private final String className = getClass().getName();
	
	/**
	 * DBFuturesNewTranslator constructor
	 */
	public DBFuturesNewTranslator() {
		futuresMonthMap =  getMap();
		Log.critical("", "DBFuturesNewTranslator()", "Version 4.0.2 2/9/2007");
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.SenderSubID = "deskuser01";
		ord.ClientID = "";
		ord.SecurityType="FUT";	
		// TransactTime is taken from SendingTime on every message type.
		ord.TransactTime = ord.SendingTime;
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		ord.SecurityExchange = ord.ExDestination;
		ord.Account = ACCOUNT;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.SenderSubID = "deskuser01";
		ord.ClientID = "";
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "FUT";
		ord.CxlType = "";
		// Cancels get a maturity but no SecurityExchange.
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		ord.Account = ACCOUNT;
		return ord;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Sender SubID is userId
		ord.SenderSubID = "deskuser01";
		// Client ID is blank
		ord.ClientID = "";
		ord.TransactTime = ord.SendingTime;
		// Futures is "FUT"
		ord.SecurityType = "FUT";
		// YYYYMM
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		ord.SecurityExchange = ord.ExDestination;
		ord.Account = ACCOUNT;
	
		return ord;
		
	}

	/**
	 * Year is the current year or the first later year ending in the last digit, e.g. ABZ7 gives
	 * 2027 in 2020 to 2027; a last character that is no digit follows "200". Symbols of two
	 * characters or fewer come back whole.
	 */
	private String parseYear(String symbol) {
		Log.notice(this.className, "parseMonth()", "Parsing the year");
		if (symbol.length() > 2) {
			if (!Character.isDigit(symbol.charAt(symbol.length()-1)))
				return "200" + symbol.substring(symbol.length()-1);
			return String.valueOf(yearEndingIn(Character.digit(symbol.charAt(symbol.length()-1), 10)));
		} else {
			Log.critical("", "parseYear()", "invalid symbol = " + symbol + " length = " + symbol.length());	
			return symbol;
		}
			 	
	}	// end private parseYear()
	
	/**
	 * The month code is the next-to-last character, upper-cased so lower-case codes also match.
	 * Short symbols or unknown codes give an empty string, leaving MaturityMonthYear as the year
	 * alone, e.g. 2027.
	 */
	private String parseMonth(String symbol) {
		String returnString = "";
		String futuresMonthMapKey = "";	
		if (symbol.length() > 2)  {	
			futuresMonthMapKey = symbol.substring(symbol.length()-2, symbol.length()-1);
			futuresMonthMapKey = futuresMonthMapKey.toUpperCase();
			Log.notice(this.className, "parseMonth()","The future month map key is " + futuresMonthMapKey);
		}
		if (futuresMonthMap.containsKey(futuresMonthMapKey)) {									//if futuresMonthMap contains the key get the value to return
		returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
		}
		else {
			Log.critical("", "parseMonth()", "Invalid Futures symbol = " + symbol);		// else if no key find log a critical event
		}
		return returnString;
	}	// end private parseMonth()

	private HashMap getMap() {		
		HashMap m = new HashMap();
		//create futures month key mapping;
		//key = future's month represented in periodic table
		//value = month in two-digit format (ex:'Jan' w/ month 01)
		m.put("F", "01");
		m.put("G","02");
		m.put("H","03");
		m.put("J","04");
		m.put("K","05");
		m.put("M","06");
		m.put("N","07");
		m.put("Q","08");
		m.put("U","09");
		m.put("V","10");
		m.put("X","11");
		m.put("Z","12");
		return m;
	}									  	 	
	 			
}
