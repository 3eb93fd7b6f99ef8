// Stand-in for the host: a configuration node was removed.
package com.portware.configuration.event;

import com.portware.configuration.ConfigPath;

/**
 * Tells a listener that the node at a path was removed.
 */
public class DeleteConfigEvent {

	private final ConfigPath path;

	public DeleteConfigEvent(ConfigPath path) {
		this.path = path;
	}

	/** Where the removed node was. */
	public ConfigPath getPath() {
		return path;
	}
}
