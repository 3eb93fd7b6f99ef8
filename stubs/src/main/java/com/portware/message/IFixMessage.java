// Stand-in for the host: one FIX field set (tag to value), as used for the groups of a repeating group.
package com.portware.message;

/**
 * A set of FIX fields, kept in the order they were set. Values are held as text.
 */
public interface IFixMessage {
	/** Sets a field; a null value removes it. */
	void setString(int tag, String value);

	/** Sets a field to an integer value. */
	void setInt(int tag, int value);

	/** The value of a field, or null when it is not set. */
	String getString(int tag);

	/** Appends every field as tag=value followed by SOH, in the order the fields were set. */
	void getFixString(StringBuffer sb);
}
