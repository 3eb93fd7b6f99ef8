// Stand-in for the host: data that the host's column views show, typed by its data type.
package com.brirador.base;

/**
 * Data shown in the host's column views (messages, tickets ...). Its data type selects the
 * columns that can be read from it.
 */
public interface IPTSData {

	/** The data type that selects the columns of this data. */
	short getPTSDataType();
}
