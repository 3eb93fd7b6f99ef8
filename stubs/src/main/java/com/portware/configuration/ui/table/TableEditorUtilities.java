// Stand-in for the host: reads the rows of table settings.
package com.portware.configuration.ui.table;

import com.portware.configuration.Config;
import com.portware.configuration.ConfigManagerFactory;
import com.portware.configuration.ConfigPath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads table settings: a table is a Config whose children are the rows, each row's children the
 * cells.
 */
public class TableEditorUtilities {

	private TableEditorUtilities() {
	}

	/** Each row of the table as cell key to cell value, in row order; none for a null table. */
	public static List<Map<String, Object>> getTableData(Config table) {
		List<Map<String, Object>> data = new ArrayList<>();
		if (table == null)
			return data;
		for (Config row : table.getChildren()) {
			Map<String, Object> values = new LinkedHashMap<>();
			for (Config cell : row.getChildren())
				values.put(cell.getKey(), cell.getValue());
			data.add(values);
		}
		return data;
	}

	/**
	 * The rows of the table setting tableKey of the stored node name under configDescriptionPath;
	 * none when the node or table is missing.
	 */
	public static List<Config> getTableRows(String configDescriptionPath, String name, String tableKey) {
		Config node = ConfigManagerFactory.getInstance().getConfigManager().loadConfig(new ConfigPath(configDescriptionPath, name));
		Config setting = node == null ? null : node.getChild(tableKey);
		if (setting == null || !(setting.getValue() instanceof Config))
			return new ArrayList<>();
		return new ArrayList<>(((Config) setting.getValue()).getChildren());
	}
}
