// Stand-in for the host: the host's string helpers (null and blank tests, splitting, joining, wrapping).
package com.brirador.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's string helpers.
 */
public class StringUtils {

	private StringUtils() {
	}

	/** True for null or "". */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Same as isNullOrEmpty. */
	public static boolean nullOrEmpty(String s) {
		return isNullOrEmpty(s);
	}

	/** True for a string with at least one character. */
	public static boolean notNullOrEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	/** True for null, "" or a string of whitespace only. */
	public static boolean isNullOrWhitespace(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The canonical instance of the string (String.intern), or null for null. */
	public static String intern(String s) {
		return s == null ? null : s.intern();
	}

	/** Joins the strings with the separator, in list order; "" for null or an empty list. */
	public static String concat(List<String> strings, String separator) {
		if (strings == null)
			return "";
		return org.apache.commons.lang.StringUtils.join(strings.iterator(), separator);
	}

	/**
	 * Splits the string at the delimiter; each part is trimmed and empty parts are dropped. A null
	 * or blank string gives an empty array.
	 */
	public static String[] parseStringsToStringArray(String s, String delimiter) {
		List<String> parts = new ArrayList<String>();
		if (s != null) {
			for (String part : org.apache.commons.lang.StringUtils.splitByWholeSeparator(s, delimiter)) {
				if (part.trim().length() > 0)
					parts.add(part.trim());
			}
		}
		return parts.toArray(new String[parts.size()]);
	}

	/** Breaks the text into lines of at most the given width (longer words stay whole). */
	public static String createMultilineText(String text, int width) {
		return org.apache.commons.lang.WordUtils.wrap(text, width, "\n", false);
	}
}
