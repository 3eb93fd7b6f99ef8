// Stand-in for the host: a plain FIX field set (tag to value), the group element of a repeating group.
package com.portware.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps its fields in insertion order, so the first field set is the group's delimiter field when
 * the message is written out.
 */
public class FixMessage implements IFixMessage {
	private final Map<Integer, String> fields = new LinkedHashMap<Integer, String>();

	public void setString(int tag, String value) {
		checkTag(tag);
		if (value == null) {
			fields.remove(tag);
		} else {
			fields.put(tag, value);
		}
	}

	public void setInt(int tag, int value) {
		setString(tag, Integer.toString(value));
	}

	/**
	 * @throws InvalidDataException for a tag that is not a FIX tag (zero or negative)
	 */
	public String getString(int tag) {
		checkTag(tag);
		return fields.get(tag);
	}

	public void getFixString(StringBuffer sb) {
		for (Map.Entry<Integer, String> e : fields.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('\u0001');
		}
	}

	private static void checkTag(int tag) {
		if (tag <= 0) {
			throw new InvalidDataException("Invalid FIX tag " + tag);
		}
	}
}
