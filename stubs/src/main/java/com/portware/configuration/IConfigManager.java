// Stand-in for the host: the configuration store, its nodes and their listeners.
package com.portware.configuration;

import com.portware.configuration.event.ConfigListener;

import java.util.Set;

/**
 * The host's configuration store. Nodes are kept by description path and name; listeners
 * registered for a description path hear of every save, rename and delete under it.
 */
public interface IConfigManager {

	void addConfigListener(String configDescriptionPath, ConfigListener listener);

	void removeConfigListener(String configDescriptionPath, ConfigListener listener);

	/** All nodes under the description path; an empty set when there are none. */
	Set<Config> loadConfigs(String configDescriptionPath);

	/** The node at the path, or null when there is none. */
	Config loadConfig(ConfigPath path);

	/**
	 * Checks every node with its description (required values, provider values, key columns,
	 * validators) and keeps them all, or none: the first problem is thrown with its message.
	 * Listeners of each description path then get one save event with that path's nodes.
	 */
	void saveConfig(Set<Config> configs) throws Exception;

	/** Gives the node at oldPath the name newId; listeners get a rename event. */
	void renameConfig(ConfigPath oldPath, String newId) throws Exception;

	/** Removes the node at the path; listeners get a delete event. */
	void deleteConfig(ConfigPath path) throws Exception;
}
