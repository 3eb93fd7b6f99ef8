/*
 * Rewrites futures order, replace and cancel messages for sending when buildDateString finds a
 * month code and a year digit at the end of the symbol. On that path each method works on copy()
 * of the message and puts the maturity string in user field 200. It asks the shared SecurityMaster
 * for the security and sets field 5412 to "3" only when the exchange is "KFE". It then marks the
 * message FUT and shortens Symbol with modifySymbol. Symbols without the suffix skip all of this.
 * TransactTime is always taken from SendingTime, and cancels always get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UBSPlatinumFuturesAsiaTranslator extends AbstractTranslator {
	
	/**
	 * Singleton instance, fetched when the translator is built and used only for the exchange
	 * lookup.
	 */
	private final SecurityMaster sm = SecurityMaster.getInstance();
	private HashMap futuresMonthMap = getMap();
	
	public UBSPlatinumFuturesAsiaTranslator() {}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		
		String tmpString = buildDateString(ordReplace.getSymbol());		
		String exchange;
		Security security;
		
		if (tmpString.length() > 0) {
			ordReplace = (OrderReplace)ordReplace.copy();
			ordReplace.setUserDefinedField(200, tmpString);
			// The lookup uses the symbol with its suffix and runs before modifySymbol shortens
			// Symbol. A null security, a null exchange or any exchange other than "KFE" leaves
			// field 5412 unset.
			security = sm.getSecurity(ordReplace.getSymbolWithSuffix());
			if (security != null) {
				exchange = security.getExchange();
				if (exchange != null && exchange.equals("KFE"))	{
					ordReplace.setUserDefinedField(5412, "3");
				}
			}
			ordReplace.SecurityType = "FUT";
			ordReplace.Symbol = modifySymbol(ordReplace.Symbol);
			ordReplace.Currency = "";
			ordReplace.setMinQuantity(-1);	
			ordReplace.SettlmntTyp = "";
			ordReplace.Rule80A = "";
		}
		// Set on the copy for futures symbols, and on the message passed in otherwise.
		ordReplace.TransactTime = ordReplace.SendingTime;
		
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		
		String tmpString = buildDateString(ordCancel.getSymbol());		
		String exchange;
		Security security;
		
		if (tmpString.length() > 0) {
			ordCancel = (OrderCancel)ordCancel.copy();
			ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));

			// Cancels do the same exchange check but keep Currency, SettlmntTyp, Rule80A and min
			// quantity.
			security = sm.getSecurity(ordCancel.getSymbolWithSuffix());
			if (security != null) {
				exchange = security.getExchange();
				if (exchange != null && exchange.equals("KFE"))	{
					ordCancel.setUserDefinedField(5412, "3");
				}
			}
			ordCancel.SecurityType = "FUT";
			ordCancel.Symbol = modifySymbol(ordCancel.Symbol);
		}
		ordCancel.TransactTime = ordCancel.SendingTime;
		ordCancel.setCxlType("");
		
		return ordCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		String tmpString = buildDateString(order.getSymbol());	
		String exchange;
		Security security;
		
		if (tmpString.length() > 0) {
			order = (ZOrder)order.copy();
			order.setUserDefinedField(200, tmpString);
			security = sm.getSecurity(order.getSymbolWithSuffix());
			if (security != null) {
				exchange = security.getExchange();
				if (exchange != null && exchange.equals("KFE"))	{
					order.setUserDefinedField(5412, "3");
				}
			}
			order.SecurityType = "FUT";
			order.Symbol = modifySymbol(order.Symbol);
			order.Currency = "";
			order.setMinQuantity(-1);	
			order.SettlmntTyp = "";
			order.Rule80A = "";

			}
		order.TransactTime = order.SendingTime;
		
		return order;
	}
	
	/*
	 * Method to strip off the futures month and year and return root symbol 
	 */
	private String modifySymbol(String inSymbol) {
		String	outSymbol = "";
		
		if (inSymbol == null || inSymbol.length() == 0) {
			Log.error(this.getClass().getName(), "modifySymbol() ", "symbol empty");
		} else if (inSymbol.length() <= 2) {
			Log.error(this.getClass().getName(), "modifySymbol() ", "Invalid symbol length");
		} else {
			// Keeps all but the last two characters, so "KSM5" gives "KS".
			outSymbol = inSymbol.substring(0, inSymbol.length() - 2);
		}
		
		return outSymbol;
	}
	
	private HashMap getMap() {
		HashMap m = new HashMap();
		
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
	
	/*
	 * Builds the FixTag 200 MaturityMonthYear. 
	 */
	private String buildDateString(String symbol) {	
		
		// Returns "" unless the symbol ends in a month letter and then a digit. The symbol must be
		// non-null and non-empty. In 2020 to 2025, "ABZ5" gives "202512"; a digit below the
		// current year's last digit takes the next decade.
		final String acceptableNumbers = "0123456789";
		String returnString = "";
		
		// Only a trailing 0-9 gets past this check; anything else returns "" with no log. A month
		// letter that is not a map key is logged at info level.
		if (acceptableNumbers.indexOf(symbol.charAt(symbol.length()-1)) != -1) {
			String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
			if (futuresMonthMap.containsKey(futuresMonthMapKey)) {
				String year = symbol.substring(symbol.length() - 1).toUpperCase();
				String century = extractCentury();
				// Digit characters compare in numeric order. In 2026, "ABZ5" has '5' < '6', so the
				// century "202" becomes "203" and the result is "203512".
				if (year.charAt(0) < new SimpleDateFormat("yyyy").format(new Date()).charAt(3)) {
					century = String.valueOf(Integer.parseInt(century) + 1);
				}
				returnString = century + year + (String)futuresMonthMap.get(futuresMonthMapKey);
			} else {
				Log.info("UBSFuturesTranslator", "buildDateString()", "Invalid futures symbol " + symbol );
				
			}			
		}
		return returnString;	
	}
	
		
	/**
	 * Returns the first three of the four year digits, for example "202" in 2026; buildDateString
	 * adds one year digit after it.
	 */
	private String extractCentury ()  {
		SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
		return (centurySlice.format(new Date())).substring(0,3);
	}
}
