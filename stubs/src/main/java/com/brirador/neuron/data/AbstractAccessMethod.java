// Stand-in for the host: the way to read one column of the host's data (a message, a ticket ...).
package com.brirador.neuron.data;

import com.brirador.base.IPTSData;

/**
 * Reads the value of one named column from a piece of the host's data.
 */
public abstract class AbstractAccessMethod {

	private final String columnName;

	protected AbstractAccessMethod(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	/** The column's value in the data, or null if the data has none. */
	public abstract Object getValue(IPTSData data);
}
