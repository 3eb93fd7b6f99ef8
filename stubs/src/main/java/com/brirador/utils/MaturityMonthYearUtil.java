// Stand-in for the host: the host's maturity month-year of futures, from a month code and a year digit.
package com.brirador.utils;

import java.util.Calendar;

/**
 * Maturity month-year (FIX MaturityMonthYear, yyyyMM) of futures symbols such as "ESZ5": the
 * futures month code (F G H J K M N Q U V X Z for January to December) and the last digit of the
 * year. The year is the first one from the current year on that ends in the digit.
 */
public class MaturityMonthYearUtil {

	private static final String MONTH_CODES = "FGHJKMNQUVXZ";

	private MaturityMonthYearUtil() {
	}

	/**
	 * The maturity month-year for a year digit and a month code, e.g. (5, "Z") gives "202512" in
	 * the years 2020 to 2025. An unknown month code or a year code outside 0-9 gives "".
	 */
	public static String parseMaturityMonthYear(int yearCode, String monthCode) {
		if (monthCode == null || monthCode.trim().length() != 1 || yearCode < 0 || yearCode > 9)
			return "";
		int month = MONTH_CODES.indexOf(Character.toUpperCase(monthCode.trim().charAt(0))) + 1;
		if (month == 0)
			return "";
		int year = Calendar.getInstance().get(Calendar.YEAR);
		while (year % 10 != yearCode)
			year++;
		return String.format("%04d%02d", year, month);
	}

	/**
	 * The maturity month-year of a futures symbol whose first word ends in a month code and a
	 * year digit, e.g. "ESZ5" or "CLF6 Comdty"; "" when it does not.
	 */
	public static String getMaturityMonthYear(String symbol) {
		if (symbol == null)
			return "";
		String code = symbol.trim();
		int space = code.indexOf(' ');
		if (space > 0)
			code = code.substring(0, space);
		if (code.length() < 2 || !Character.isDigit(code.charAt(code.length() - 1)))
			return "";
		return parseMaturityMonthYear(code.charAt(code.length() - 1) - '0', code.substring(code.length() - 2, code.length() - 1));
	}
}
