// Stand-in for the host: text helpers of the host's data import.
package com.portware.library.dataimport.common.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Text helpers.
 */
public class StringMethods {

	/** The pairs of the map for display, e.g. "CUSIP=1, SEDOL=2"; "" for null. */
	public static String buildDisplayValue(Map<?, ?> map) {
		if (map == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator<? extends Map.Entry<?, ?>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<?, ?> entry = it.next();
			sb.append(entry.getKey()).append('=').append(entry.getValue());
			if (it.hasNext())
				sb.append(", ");
		}
		return sb.toString();
	}
}
