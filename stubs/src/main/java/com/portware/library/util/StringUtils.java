// Stand-in for the host: string helpers of the host's library.
package com.portware.library.util;

import org.apache.commons.lang.WordUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtils {

	/** True if the string is null or has no characters. */
	public static boolean nullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True if the string has at least one character. */
	public static boolean notNullOrEmpty(String s) {
		return !nullOrEmpty(s);
	}

	/** The strings joined with the separator between them; "" for an empty or null list. */
	public static String concat(List<String> strings, String separator) {
		if (strings == null)
			return "";
		return org.apache.commons.lang.StringUtils.join(strings, separator);
	}

	/**
	 * The tokens of a delimited string, trimmed, empty ones left out; null for a null string.
	 * For example "GS, MS,,JPM" with "," gives [GS, MS, JPM].
	 */
	public static String[] parseStringsToStringArray(String s, String delimiter) {
		if (s == null)
			return null;
		List<String> tokens = new ArrayList<String>();
		for (String token : org.apache.commons.lang.StringUtils.splitByWholeSeparator(s, delimiter)) {
			token = token.trim();
			if (token.length() > 0)
				tokens.add(token);
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/** The text wrapped at word boundaries into lines of at most the width, '\n' between them. */
	public static String createMultilineText(String text, int width) {
		return WordUtils.wrap(text, width, "\n", false);
	}
}
