// Stand-in for the host: finds a named mapping node in the configuration store.
package com.portware.configuration.mapping;

import com.portware.configuration.Config;
import com.portware.configuration.ConfigManagerFactory;
import com.portware.configuration.ConfigPath;

/**
 * Finds mapping nodes in the configuration store.
 */
public class MappingDataRetriever {

	private MappingDataRetriever() {
	}

	/** The node named name under the description path, or null when there is none. */
	public static Config getConfig(String configDescriptionPath, String name) throws Exception {
		return ConfigManagerFactory.getInstance().getConfigManager().loadConfig(new ConfigPath(configDescriptionPath, name));
	}
}
