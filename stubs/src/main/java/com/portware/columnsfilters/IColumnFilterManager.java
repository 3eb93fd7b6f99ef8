// Stand-in for the host: the columns the host's grids and filters know, by data type and name.
package com.portware.columnsfilters;

import java.util.Map;

/**
 * The columns of each of the host's data types.
 */
public interface IColumnFilterManager {

	/** The column of that name of the data type, or null. */
	IColumnWrapper getColumnWrapper(short ptsDataType, String columnName);

	/** The columns of the data type by name (empty if it has none). */
	Map<String, IColumnWrapper> getColumnWrapperMap(short ptsDataType);
}
