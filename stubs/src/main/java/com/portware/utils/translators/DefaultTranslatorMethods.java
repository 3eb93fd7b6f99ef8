// Stand-in for the host: helpers shared by translators.
package com.portware.utils.translators;

/**
 * Helpers shared by translators.
 */
public class DefaultTranslatorMethods {

	private static final DefaultTranslatorMethods INSTANCE = new DefaultTranslatorMethods();

	/** The futures month codes, January (F) to December (Z). */
	private static final String MONTH_CODES = "FGHJKMNQUVXZ";

	private DefaultTranslatorMethods() {
	}

	public static DefaultTranslatorMethods getInstance() {
		return INSTANCE;
	}

	/**
	 * Whether the symbol is a futures contract: a root of at least one character followed by a
	 * month code and the year's last digit, e.g. ESZ5 or CLF4.
	 */
	public boolean isFuturesSymbol(String symbol) {
		if (symbol == null)
			return false;
		String s = symbol.trim().toUpperCase();
		int n = s.length();
		return n >= 3 && Character.isDigit(s.charAt(n - 1)) && MONTH_CODES.indexOf(s.charAt(n - 2)) >= 0
				&& Character.isLetter(s.charAt(n - 3));
	}
}
