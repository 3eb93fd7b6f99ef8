// Stand-in for the host: the nodes just saved under one description path.
package com.portware.configuration.event;

import com.portware.configuration.Config;

import java.util.Collections;
import java.util.Set;

/**
 * Tells a listener which nodes of its description path were just saved.
 */
public class SaveConfigEvent {

	private final Set<Config> configs;

	public SaveConfigEvent(Set<Config> configs) {
		this.configs = Collections.unmodifiableSet(configs);
	}

	/** The saved nodes, as they are now kept by the store. */
	public Set<Config> getConfigs() {
		return configs;
	}
}
