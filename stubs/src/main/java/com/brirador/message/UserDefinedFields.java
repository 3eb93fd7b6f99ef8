// Stand-in for the host: the user-defined fields of a message, every tag that has no named field, by tag.
package com.brirador.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tag to value, in ascending tag order. Negative tags are host-internal values that never go out
 * on the FIX line; an empty value suppresses the tag on the FIX line.
 */
public class UserDefinedFields {
	/** One user-defined field. */
	public static class UDF {
		public final int tag;
		public final String value;

		UDF(int tag, String value) {
			this.tag = tag;
			this.value = value;
		}
	}

	private final TreeMap<Integer, String> fields = new TreeMap<Integer, String>();

	UserDefinedFields() {
	}

	UserDefinedFields(UserDefinedFields other) {
		fields.putAll(other.fields);
	}

	String get(int tag) {
		return fields.get(tag);
	}

	/** A null value removes the field. */
	void set(int tag, String value) {
		if (value == null) {
			fields.remove(tag);
		} else {
			fields.put(tag, value);
		}
	}

	/** Sets every entry of the map; fields not in the map are kept. */
	public void setFromMap(Map<Integer, String> map) {
		for (Map.Entry<Integer, String> e : map.entrySet()) {
			set(e.getKey(), e.getValue());
		}
	}

	/** A copy of the fields as a tag-ordered map. */
	public Map<Integer, String> toMap() {
		return new TreeMap<Integer, String>(fields);
	}

	/** Iterates over a snapshot, so the message may be changed while iterating. */
	public Iterator<UDF> iterator() {
		List<UDF> list = new ArrayList<UDF>(fields.size());
		for (Map.Entry<Integer, String> e : fields.entrySet()) {
			list.add(new UDF(e.getKey(), e.getValue()));
		}
		return list.iterator();
	}
}
