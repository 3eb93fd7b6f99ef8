// Stand-in for the host: reads custom mappings, the From-to-To tables kept in the configuration store.
package com.portware.configuration.mapping;

import com.portware.configuration.Config;
import com.portware.configuration.ui.editor.mapping.data.MappingData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads custom mappings: named nodes under the host's custom mapping path (described by
 * configdescriptor.CustomMapping) whose mapping table maps each value of its first column to the
 * value of its second.
 */
public class CustomMappingAccess {

	/** Where the host keeps its custom mappings. */
	private static final String CUSTOM_MAPPING_PATH = "/Custom Mapping";

	private CustomMappingAccess() {
	}

	/**
	 * The mapping table of the node, first column to second, in row order (a later row wins over
	 * an earlier one with the same key); empty when the node has no mapping table.
	 */
	public static Map<Object, Object> getKeyValuePairs(Config customMapping) {
		Map<Object, Object> pairs = new LinkedHashMap<>();
		if (customMapping == null)
			return pairs;
		for (Config setting : customMapping.getChildren()) {
			if (setting.getValue() instanceof MappingData) {
				for (List<Object> row : ((MappingData) setting.getValue()).getRows()) {
					if (row.size() >= 2 && row.get(0) != null)
						pairs.put(row.get(0), row.get(1));
				}
			}
		}
		return pairs;
	}

	/** The pairs of the custom mapping with this name; empty when there is none. */
	public static Map<Object, Object> getKeyValuePairs(String name) throws Exception {
		return getKeyValuePairs(MappingDataRetriever.getConfig(CUSTOM_MAPPING_PATH, name));
	}

	/** What key maps to in the custom mapping with this name, or null. */
	public static Object getMappedValue(String name, String key) throws Exception {
		return getKeyValuePairs(name).get(key);
	}
}
