// Stand-in for the host: a mapping table, its columns and its rows.
package com.portware.configuration.ui.editor.mapping.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The value of a custom mapping setting: the columns and the rows, each row one value per column
 * in column order.
 */
public class MappingData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MetaData metadata;
	private final List<List<Object>> rows = new ArrayList<>();

	public MappingData(MetaData metadata) {
		this.metadata = metadata;
	}

	public MetaData getMetadata() {
		return metadata;
	}

	/** The rows themselves; the store adds to them when it reads a node. */
	public List<List<Object>> getRows() {
		return rows;
	}

	@Override
	public String toString() {
		return metadata + rows.toString();
	}
}
