// Stand-in for the host: parsing of futures symbols (outrights, rolls and spreads) into root, month-year code and swap.
package com.portware.library.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads futures symbols. A month-year code is a month letter (F G H J K M N Q U V X Z) and one year
 * digit, e.g. "Z5". The symbols are:
 * <ul>
 * <li>outright: root, month-year code and an optional swap (letters), e.g. "ESZ5";</li>
 * <li>roll (a spread of one root): root, then each leg's month-year code and optional swap,
 * e.g. "ESZ5H6";</li>
 * <li>spread of two roots: two outrights joined by '-', e.g. "ESZ5-NQZ5".</li>
 * </ul>
 * Rolls and spreads are spread symbols.
 */
public class FutureRollsUtil {

	private static final String CODE = "[FGHJKMNQUVXZ][0-9]";

	private static final Pattern MONTH_YEAR_CODE = Pattern.compile(CODE);
	private static final Pattern LEG_MONTH_YEAR_CODE = Pattern.compile("(" + CODE + ")([A-Za-z]*)$");
	private static final Pattern ROLL_SWAPS = Pattern.compile(CODE + "([A-Za-z]*?)" + CODE + "([A-Za-z]*)$");

	/** root, code, swap */
	private static final Pattern OUTRIGHT = Pattern.compile("^([^-]+?)(" + CODE + ")([A-Za-z]*)$");
	/** root, code 1, swap 1, code 2, swap 2 */
	private static final Pattern ROLL = Pattern.compile("^([^-]+?)(" + CODE + ")([A-Za-z]*?)(" + CODE + ")([A-Za-z]*)$");
	private static final Pattern SPREAD = Pattern.compile("^([^-]+)-([^-]+)$");

	/** Matches a whole month-year code, e.g. "Z5". */
	public static Pattern getMonthYearCodePattern() {
		return MONTH_YEAR_CODE;
	}

	/** Found at the end of an outright: group 1 the month-year code, group 2 the swap (may be ""). */
	public static Pattern getLegMonthYearCodePattern() {
		return LEG_MONTH_YEAR_CODE;
	}

	/** Found at the end of a roll: group 1 the first leg's swap, group 2 the second leg's. */
	public static Pattern getRollSymbolPattern() {
		return ROLL_SWAPS;
	}

	/** True for a roll or a spread of two roots. */
	public static boolean isSpreadSymbol(String symbol) {
		return isRollSymbol(symbol) || spreadLegs(symbol) != null;
	}

	/** True for a roll, a spread of one root. */
	public static boolean isRollSymbol(String symbol) {
		return symbol != null && ROLL.matcher(symbol).matches();
	}

	/** The root of an outright, e.g. "ES" for "ESZ5"; any other symbol as it is. */
	public static String getUnderlyingSymbolForOutright(String symbol) {
		Matcher m = outright(symbol);
		return m == null ? symbol : m.group(1);
	}

	/** The month-year code of an outright, e.g. "Z5" for "ESZ5"; "" for any other symbol. */
	public static String getMonthYearCodeFromOutright(String symbol) {
		Matcher m = outright(symbol);
		return m == null ? "" : m.group(2);
	}

	/**
	 * The root of an outright or a roll, or of the first leg of a spread, e.g. "ES" for "ESZ5H6"
	 * and "ESZ5-NQZ5"; any other symbol as it is.
	 */
	public static String getUnderlyingSymbolForSingleFutureAndRoll(String symbol) {
		Matcher roll = roll(symbol);
		if (roll != null)
			return roll.group(1);
		String[] legs = spreadLegs(symbol);
		return getUnderlyingSymbolForOutright(legs != null ? legs[0] : symbol);
	}

	/** The root of the second leg of a roll or spread, e.g. "NQ" for "ESZ5-NQZ5"; "" otherwise. */
	public static String getUnderlyingSymbolSecondLeg(String symbol) {
		Matcher roll = roll(symbol);
		if (roll != null)
			return roll.group(1);
		String[] legs = spreadLegs(symbol);
		return legs == null ? "" : getUnderlyingSymbolForOutright(legs[1]);
	}

	/** The month-year code of an outright, or of the first leg of a roll or spread; "" otherwise. */
	public static String getMonthYearCodeFromSingleFutureAndFirstleg(String symbol) {
		Matcher roll = roll(symbol);
		if (roll != null)
			return roll.group(2);
		String[] legs = spreadLegs(symbol);
		return getMonthYearCodeFromOutright(legs != null ? legs[0] : symbol);
	}

	/** The month-year code of the second leg of a roll or spread, e.g. "H6" for "ESZ5H6"; "" otherwise. */
	public static String getMonthYearCodeFromSecondleg(String symbol) {
		Matcher roll = roll(symbol);
		if (roll != null)
			return roll.group(4);
		String[] legs = spreadLegs(symbol);
		return legs == null ? "" : getMonthYearCodeFromOutright(legs[1]);
	}

	private static Matcher roll(String symbol) {
		if (symbol == null)
			return null;
		Matcher m = ROLL.matcher(symbol);
		return m.matches() ? m : null;
	}

	/** An outright is checked after the roll form, which it would otherwise also take. */
	private static Matcher outright(String symbol) {
		if (symbol == null || isRollSymbol(symbol))
			return null;
		Matcher m = OUTRIGHT.matcher(symbol);
		return m.matches() ? m : null;
	}

	/** The two outright legs of a spread of two roots, or null. */
	private static String[] spreadLegs(String symbol) {
		if (symbol == null)
			return null;
		Matcher m = SPREAD.matcher(symbol);
		if (!m.matches() || outright(m.group(1)) == null || outright(m.group(2)) == null)
			return null;
		return new String[] { m.group(1), m.group(2) };
	}
}
