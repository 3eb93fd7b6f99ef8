// Stand-in for the host: the host's lenient number parsing.
package com.brirador.utils.format;

/**
 * The host's number parsing helpers.
 */
public class FormatUtil {

	private FormatUtil() {
	}

	/** The integer in the string (surrounding blanks ignored), or the default when there is none. */
	public static int parseInt(String s, int defaultValue) {
		if (s == null)
			return defaultValue;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
