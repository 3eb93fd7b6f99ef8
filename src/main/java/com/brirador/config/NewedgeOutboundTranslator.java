/*
 * Rewrites outbound futures orders, replaces and cancels whose symbol ends in a month code and a
 * year digit, and rebuilds such symbols on executions. The constructor fills two lookup maps,
 * letter to month and month to letter, which every later call reads. For orders, buildDateString
 * turns the symbol's tail into a six-digit year-and-month string. Only when that string is
 * non-empty does the method switch to the object from copy(), store the string in user field 200,
 * set the futures fields and strip the tail with modifySymbol. Executions go the other way,
 * appending a letter and a year digit built from MaturityMonthYear.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NewedgeOutboundTranslator extends AbstractTranslator {
	/**
	 * Keyed by month letter and read by buildDateString; the inverse map on the next line is read
	 * by setExecutionSpecificData.
	 */
	private HashMap monthCodeToMonthMap;
	private HashMap monthToMonthCodeMap;

	public NewedgeOutboundTranslator() {
		Log.notice(this.runtimeClassName, "version", getVersion());
		monthCodeToMonthMap = getMonthCodeToMonthMap();
		monthToMonthCodeMap = getMonthToMonthCodeMap();
	}

	public String getVersion() {
		return "1.1_" + "02-17-2009";
	}

	/**
	 * Takes the year digit from index 3 and the month from indexes 4 and 5 of MaturityMonthYear:
	 * characters "907" there give "9" and "07", so symbol "ES" becomes "ESN9". The exec is edited
	 * in place and returned, and a value shorter than six characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) {

		String maturityMonthYear = exec.MaturityMonthYear;
		String yearDigit = maturityMonthYear.substring(3, 4);
		String monthDigits = maturityMonthYear.substring(4, 6);
		String monthCode = (String) monthToMonthCodeMap.get(monthDigits);
		exec.Symbol = exec.Symbol + monthCode + yearDigit;

		return exec;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// An empty result means the symbol has no month letter and year digit, and the replace
		// then passes through with only the PegDifference rule below.
		String tmpString = buildDateString(ordReplace.getSymbol());
		if (tmpString.length() > 0) {
			// From here all edits go to the object returned by copy(), which is also what the
			// method returns.
			ordReplace = (OrderReplace) ordReplace.copy();
			ordReplace.IDSource = "5";
			ordReplace.ExDestination = ordReplace.getDestinationName();
			ordReplace.setUserDefinedField(200, tmpString);
			ordReplace.SecurityType = "FUT";
			ordReplace.Symbol = modifySymbol(ordReplace.Symbol);
			ordReplace.Currency = "";
			ordReplace.setMinQuantity(-1);
			ordReplace.SettlmntTyp = "";
			ordReplace.Rule80A = "";
			ordReplace.HandlInst = "1";

		}
		// Runs on both paths, so a zero peg offset becomes NaN whether or not the message was
		// treated as a future.
		double x = ordReplace.PegDifference;
		if (x == 0) {
			ordReplace.PegDifference = Double.NaN;
		}
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		String tmpString = buildDateString(ordCancel.getSymbol());
		if (tmpString.length() > 0) {
			ordCancel = (OrderCancel) ordCancel.copy();
			ordCancel.IDSource = "5";
			ordCancel.setUserDefinedField(100, ordCancel.getDestinationName());
			ordCancel.CxlType = "";
			// Computed from the copy's symbol before Symbol is stripped below, because after
			// stripping buildDateString would no longer find the month letter.
			ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));
			ordCancel.SecurityType = "FUT";
			ordCancel.Symbol = modifySymbol(ordCancel.Symbol);
		}
		return ordCancel;
	}

	/**
	 * Same rewrite as for replaces, and like them it sets ExDestination from the destination name,
	 * where cancels put it in user field 100.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		String tmpString = buildDateString(order.getSymbol());
		if (tmpString.length() > 0) {
			order = (ZOrder) order.copy();
			order.ExDestination = order.getDestinationName();
			order.IDSource = "5";
			order.setUserDefinedField(200, tmpString);
			order.SecurityType = "FUT";
			order.Symbol = modifySymbol(order.Symbol);
			order.Currency = "";
			order.setMinQuantity(-1);
			order.SettlmntTyp = "";
			order.Rule80A = "";
			order.HandlInst = "1";
		}
		double x = order.PegDifference;
		if (x == 0) {
			order.PegDifference = Double.NaN;
		}
		return order;
	}

	/**
	 * Null or empty input returns "" and a one- or two-character symbol comes back unchanged, each
	 * with an error logged; callers only reach this after buildDateString accepted the symbol.
	 */
	private String modifySymbol(String inSymbol) {
		if (inSymbol == null || inSymbol.length() == 0) {
			Log.error(this.getClass().getName(), "modifySymbol() ", "symbol empty");
			return "";
		}
		//the symbol ends with a month code followed by a year number (0-9)
		//this routine strips off the last two chars and returns the rest
		if (inSymbol.length() <= 2) {
			Log.error(this.getClass().getName(), "modifySymbol() ", "Invalid symbol length");
			return inSymbol;
		}

		return inSymbol.substring(0, inSymbol.length() - 2);
	}

	private HashMap getMonthToMonthCodeMap() {
		HashMap m = new HashMap();
		m.put("01", "F");
		m.put("02", "G");
		m.put("03", "H");
		m.put("04", "J");
		m.put("05", "K");
		m.put("06", "M");
		m.put("07", "N");
		m.put("08", "Q");

		m.put("09", "U");
		m.put("10", "V");
		m.put("11", "X");
		m.put("12", "Z");

		return m;
	}

	private HashMap getMonthCodeToMonthMap() {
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

	/**
	 * Returns "" when the symbol does not end in a month code followed by a digit. A null symbol,
	 * or one shorter than two characters, also gives "".
	 */
	private String buildDateString(String symbol) {
		if (symbol == null || symbol.length() < 2) {
			Log.error(this.getClass().getName(), "buildDateString()", "Invalid futures symbol " + symbol);
			return "";
		}

		//extract the next to last letter (the month code)
		String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
		//if it is not a month code followed by a year digit, the symbol is invalid
		if (monthCodeToMonthMap.containsKey(futuresMonthMapKey) && ("0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1)) {
			String singleDigitYear = symbol.substring(symbol.length() - 1).toUpperCase();
			String twoDigitMonth = (String) monthCodeToMonthMap.get(futuresMonthMapKey);
			// Joins century, decade digit, year digit and month: with the current year's first
			// three digits 202 and last digit 5, "ESH9" gives "20" + "2" + "9" + "03" = "202903".
			String returnString = extractCentury() + getDecade(singleDigitYear, twoDigitMonth) + singleDigitYear + twoDigitMonth;
			return returnString;
		}
		else {
			Log.error(this.getClass().getName(), "buildDateString()", "Invalid futures symbol " + symbol);
			return "";
		}
	}

	/**
	 * First two digits of the current year from the system clock, e.g. "20" for any year from 2000
	 * to 2099.
	 */
	private String extractCentury() {
		SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
		return centurySlice.format(new Date()).substring(0, 2);
	}

	/**
	 * Picks the decade digit so the contract lands on or after the current month. It starts from
	 * the third digit of the current year and adds one when the symbol's year digit is smaller, or
	 * equal with an earlier month. With current year digit 5 and month 06, year 4 or year 5 month
	 * 03 adds one, while year 5 month 06 keeps it.
	 */
	protected String getDecade(String symbolYear, String symbolMonth) {
		SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		Date date = new Date();
		String currentYear = centuryFormat.format(date).substring(3);
		int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2, 3));
		String currentMonth = monthFormat.format(date);

		if (Integer.parseInt(currentYear) > Integer.parseInt(symbolYear))
			correctDecade++;
		else if (Integer.parseInt(currentYear) == Integer.parseInt(symbolYear))
			if (Integer.parseInt(currentMonth) > Integer.parseInt(symbolMonth))
				correctDecade++;

		return String.valueOf(correctDecade);
	}

}
