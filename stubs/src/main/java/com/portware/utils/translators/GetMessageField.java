// Stand-in for the host: reads any field of a message by FIX tag.
package com.portware.utils.translators;

import com.brirador.message.Message;

/**
 * Reads a message's field by tag, whether a named field or a user-defined one, as the text it
 * has on the FIX line.
 */
public class GetMessageField {

	private static final char SOH = '\u0001';

	private GetMessageField() {
	}

	/**
	 * The value the tag has on the message's FIX line (a user-defined field of a named field's tag
	 * wins), or null when it is not set or suppressed. A negative tag is a host-internal
	 * user-defined field. Inside a repeating group the first group's value is found.
	 */
	public static String get(Message message, int tag) {
		if (tag < 0) {
			String value = message.getUserDefinedField(tag);
			return value == null || value.isEmpty() ? null : value;
		}
		String line = message.toRawString();
		String prefix = tag + "=";
		int start = 0;
		while (start <= line.length()) {
			int end = line.indexOf(SOH, start);
			if (end < 0)
				end = line.length();
			if (line.startsWith(prefix, start))
				return line.substring(start + prefix.length(), end);
			start = end + 1;
		}
		return null;
	}

	/** As get(message, tag); the message type the caller has in hand adds nothing, as the message knows its own. */
	public static String get(Message message, int tag, String msgType) {
		return get(message, tag);
	}
}
