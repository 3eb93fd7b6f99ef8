// Stand-in for the host: the FIX data dictionaries that the host's message model names its fields by.
package com.brirador.message;

import quickfix.DataDictionary;
import quickfix.FieldType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** QuickFIX/J's FIX 4.2 and 4.4 dictionaries, loaded once. */
public final class FixDictionary {
	public static final DataDictionary FIX42 = load("FIX42.xml");
	public static final DataDictionary FIX44 = load("FIX44.xml");
	/** Names of older FIX versions that the host's fields still use. */
	private static final Map<String, Integer> LEGACY = new HashMap<String, Integer>();
	/** Dictionary names in lower case, for host fields spelt in another case (IOIid). */
	private static final Map<String, Integer> LOWER_CASE = new HashMap<String, Integer>();
	private static final Pattern UDF_FIELD = Pattern.compile("udfTag(\\d+)");

	static {
		LEGACY.put("CxlType", 125);
		for (DataDictionary dd : new DataDictionary[] {FIX42, FIX44}) {
			for (int tag = 1; tag < 10000; tag++) {
				String name = dd.getFieldName(tag);
				if (name != null && !LOWER_CASE.containsKey(name.toLowerCase())) {
					LOWER_CASE.put(name.toLowerCase(), tag);
				}
			}
		}
	}

	private FixDictionary() {
	}

	private static DataDictionary load(String name) {
		try {
			// From the class path (QuickFIX/J's jar), not a file of that name in the working directory.
			try (java.io.InputStream in = DataDictionary.class.getClassLoader().getResourceAsStream(name)) {
				return new DataDictionary(in);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot load FIX dictionary " + name, e);
		}
	}

	/** The tag of a host field name, or -1 for a host-internal attribute. */
	public static int tag(String name) {
		Matcher m = UDF_FIELD.matcher(name);
		if (m.matches()) {
			return Integer.parseInt(m.group(1));
		}
		int tag = FIX42.getFieldTag(name);
		if (tag < 0) {
			tag = FIX44.getFieldTag(name);
		}
		if (tag < 0 && LEGACY.containsKey(name)) {
			tag = LEGACY.get(name);
		}
		if (tag < 0 && LOWER_CASE.containsKey(name.toLowerCase())) {
			tag = LOWER_CASE.get(name.toLowerCase());
		}
		return tag;
	}

	public static FieldType type(int tag) {
		FieldType type = FIX42.getFieldType(tag);
		return type != null ? type : FIX44.getFieldType(tag);
	}

	/** The repeating group a count tag opens in a message type, or null. */
	public static DataDictionary.GroupInfo group(String msgType, int tag) {
		if (msgType == null) {
			return null;
		}
		if (FIX42.isGroup(msgType, tag)) {
			return FIX42.getGroup(msgType, tag);
		}
		return FIX44.isGroup(msgType, tag) ? FIX44.getGroup(msgType, tag) : null;
	}
}
