package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * Variant for symbols carrying a four-digit year followed by a month code, with its own sender
 * sub-ID and the same account.
 */
public class DBFuturesNewTranslator_Asia extends AbstractTranslator{

	// key: month code (in periodic table of futures)
	//	value: month code represents; key usually substring of security
	// 	ex: f = january
	private HashMap futuresMonthMap = getMap();;
	private static final String ACCOUNT = "A0017C";
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.SenderSubID = "deskuser02";
		ord.ClientID = "";
		ord.SecurityType="FUT";	
		ord.TransactTime = ord.SendingTime;
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		ord.SecurityExchange = ord.ExDestination;
		ord.Account = ACCOUNT;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.SenderSubID = "deskuser02";
		ord.ClientID = "";
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "FUT";
		ord.CxlType = "";
		ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
		ord.Account = ACCOUNT;
		return ord;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Sender SubID is userId
		ord.SenderSubID = "deskuser02";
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
	 * Only 15-character symbols are parsed, with characters 10 to 13 as the year. E.g.
	 * ABCDEFGHIJ2009Z gives 2009 and, with Z, 200912. Any other length returns the whole symbol as
	 * the year.
	 */
	private String parseYear(String symbol) {
		if (symbol.length() == 15)
			return symbol.substring(10,14);
		else {
			Log.critical("", "parseYear()", "invalid symbol = " + symbol + " length = " + symbol.length());	
			return symbol;
		}
			 	
	}	// end private parseYear()
	
	/**
	 * The month code is the last character, upper-cased. An empty symbol throws here, and an
	 * unknown code gives an empty month.
	 */
	private String parseMonth(String symbol) {
		String returnString = "";
		String futuresMonthMapKey = symbol.substring(symbol.length()-1).toUpperCase();
		if(futuresMonthMap.containsKey(futuresMonthMapKey)) {									//if futuresMonthMap contains the key get the value to return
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
