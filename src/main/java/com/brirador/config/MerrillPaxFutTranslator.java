package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Futures translator. Blanks fields that are not used for futures and, when
 * the symbol ends in a month code and a single digit year, sets the security
 * type to FUT and puts the maturity date (YYYYMM) in tag 200.
 */
public class MerrillPaxFutTranslator extends MerrillPaxTranslator {

	/**
	 * Keyed by the uppercase futures month letter; the value is the two-digit month.
	 */
	static final HashMap futuresMonthMap = getMap();
	static final String FUT = "FUT";

	/**
	 * Sets the futures specific fields of a new order.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Before the parent runs, futures send IDSource 5 and have minimum quantity, settlement
		// type, Rule80A and currency overwritten.
		ord.IDSource = "5";
		ord.setMinQuantity(-1.0);
		ord.SettlmntTyp = "";
		ord.Rule80A = "";
		ord.Currency = "";
		// MaturityDate = YYYYMM
		String tmpString = buildDateString(ord.getSymbolWithSuffix());
		// A symbol that does not end in a month letter and a digit keeps its SecurityType and gets
		// no tag 200; the error is only logged.
		if (tmpString.length() > 0) {
			ord.SecurityType = FUT;
			ord.setUserDefinedField(200, tmpString);
		}

		return super.setOrderSpecificData(ord);

	}

	/**
	 * Sets the futures specific fields of an order replace.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ord.IDSource = "5";
		ord.setMinQuantity(-1.0);
		ord.SettlmntTyp = "";
		ord.Rule80A = "";
		ord.Currency = "";
		String tmpString = buildDateString(ord.getSymbolWithSuffix());
		if (tmpString.length() > 0) {
			ord.SecurityType = FUT;
			ord.setUserDefinedField(200, tmpString);
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Sets the futures specific fields of an order cancel.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {

		// Cancels only get IDSource and the maturity fields. Minimum quantity and the other fields
		// set for new orders are left as received.
		ord.IDSource = "5";

		String tmpString = buildDateString(ord.getSymbolWithSuffix());
		if (tmpString.length() > 0) {
			ord.SecurityType = FUT;
			ord.setUserDefinedField(200, tmpString);
		}

		return super.setOrderCancelSpecificData(ord);
	}

	private static HashMap getMap() {
		HashMap m = new HashMap();
		// 01 January
		m.put("F", "01");
		// 02 Februrary
		m.put("G", "02");
		// 03 March
		m.put("H", "03");
		// 04 April
		m.put("J", "04");
		// 05 May
		m.put("K", "05");
		// 06 June
		m.put("M", "06");
		// 07 July
		m.put("N", "07");
		// 08 August
		m.put("Q", "08");
		// 09 September
		m.put("U", "09");
		// 10 October
		m.put("V", "10");
		// 11 November
		m.put("X", "11");
		// 12 December
		m.put("Z", "12");

		return m;

	}

	/**
	 * buildDateString takes a symbol like JYU7 and returns the maturity date
	 * YYYYMM. The last two chars of the symbol are the month code and the
	 * single digit year; the century comes from the current date and the
	 * decade is chosen so the date is not in the past. Returns "" if the
	 * symbol does not end in a month code and a digit.
	 */
	private String buildDateString(String symbol) {
		String returnString;
		// A symbol of fewer than two characters is no futures symbol either.
		if (symbol == null || symbol.length() < 2)
			return "";
		String futuresMonthMapKey = symbol.substring(symbol.length() - 2,
				symbol.length() - 1).toUpperCase();
		if (futuresMonthMap.containsKey(futuresMonthMapKey)
				&& "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1) {
			// get century, decade, year and month strings and concatenate
			String singleDigitYear = symbol.substring(symbol.length() - 1)
					.toUpperCase();
			// example month = 07
			String twoDigitMonth = (String) futuresMonthMap
					.get(futuresMonthMapKey);
			// note the decade is based on today's date
			returnString = extractCentury()
					+ getDecade(singleDigitYear, twoDigitMonth)
					+ singleDigitYear + twoDigitMonth;
			// For example, JYU7 in March 2015 gives century "20", decade "1", year "7" and month
			// "09", i.e. "201709".
			return returnString;
		}
		Log.error("FuturesMonthMapTranslator", "buildDateString()",
				"Invalid futures symbol " + symbol);
		return "";
	}

	/**
	 * @return the first two digits of the current year
	 */
	private String extractCentury() {
		SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
		return centurySlice.format(new Date()).substring(0, 2);
	}

	/**
	 * get decade digit using symbol year and month compared to today's date,
	 * the current decade unless the symbol's year and month are already past,
	 * in which case the next decade
	 */
	protected String getDecade(String symbolYear, String symbolMonth) {
		SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		Date date = new Date();
		// get last digit of current year e.g. 2008 = 8
		String currentYear = centuryFormat.format(date).substring(3);
		// get decade of current year e.g. 2008 = 0
		int correctDecade = Integer.parseInt(centuryFormat.format(date)
				.substring(2, 3));
		String currentMonth = monthFormat.format(date);
		// if todays year is > symbolYear then must add one decade up to days
		// decade
		// e.g. today = 2011 symbol year = 2 returns 1
		if (Integer.parseInt(currentYear) > Integer.parseInt(symbolYear))
			correctDecade++;
		// else if todays year = symbolYear then
		// if todays month > symbolMonth then must add one decade up to todays
		// decade
		// e.g. today = 2018 symbol year = 8 and todays month is aug and symbol
		// month is feb return 2
		else if (Integer.parseInt(currentYear) == Integer.parseInt(symbolYear)
				&& Integer.parseInt(currentMonth) > Integer
						.parseInt(symbolMonth))
			correctDecade++;
		// The result moves ahead by at most one decade, and a contract expiring this month stays
		// in the current decade. For example, in August 2018, year 8 with month 03 gives decade 2,
		// i.e. 2028.
		return String.valueOf(correctDecade);
	}

}
