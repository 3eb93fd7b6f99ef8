// Stand-in for the host: the columns of a mapping table.
package com.portware.configuration.ui.editor.mapping.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a mapping table, in order: the first holds the value looked up, the second what
 * it maps to.
 */
public class MetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ColumnData> columnData;

	public MetaData(List<ColumnData> columnData) {
		this.columnData = new ArrayList<>(columnData);
	}

	/** The columns themselves, so a caller may relabel or retype them. */
	public List<ColumnData> getColumnData() {
		return columnData;
	}

	@Override
	public String toString() {
		return columnData.toString();
	}

	/** One column: its key, the label shown and the type of its values. */
	public static class ColumnData implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String key;
		private String displayName;
		private Class<?> type;

		public ColumnData(String key, String displayName, Class<?> type) {
			this.key = key;
			this.displayName = displayName;
			this.type = type;
		}

		public String getKey() {
			return key;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public void setType(Class<?> type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return key + "(" + displayName + ", " + (type == null ? "?" : type.getSimpleName()) + ")";
		}
	}
}
