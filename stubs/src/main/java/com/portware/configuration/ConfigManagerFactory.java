// Stand-in for the host: hands out the host's configuration store.
package com.portware.configuration;

import com.brirador.utils.HostData;

/**
 * Hands out the configuration store. The store is made at first use: it finds the configuration
 * plug-ins and seeds their nodes from the config folder of the host's data (the stubs.data
 * setting, stubs/data by default).
 */
public class ConfigManagerFactory {

	private static final ConfigManagerFactory INSTANCE = new ConfigManagerFactory();

	private ConfigStore store;

	private ConfigManagerFactory() {
	}

	public static ConfigManagerFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The store is published before it is seeded, so a validator that looks up another node while
	 * the seeds are checked finds the store (and the nodes read so far).
	 */
	public synchronized IConfigManager getConfigManager() {
		if (store == null) {
			store = new ConfigStore();
			store.loadDescriptions();
			store.seed(HostData.file("config"));
		}
		return store;
	}
}
