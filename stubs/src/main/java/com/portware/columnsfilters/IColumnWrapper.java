// Stand-in for the host: one column of the host's grids, which gives its value for a piece of data as text.
package com.portware.columnsfilters;

import com.brirador.base.IPTSData;

import java.util.Map;

/**
 * A column of a data type, as the host's grids and filters show it.
 */
public interface IColumnWrapper {

	/**
	 * The column's value in the data as text ("" when it has none). The map holds the other
	 * columns of the data type by name, for columns worked out from others.
	 */
	String getStringValue(IPTSData data, Map columnMap);
}
