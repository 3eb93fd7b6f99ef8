// Stand-in for the host: a configuration node got a new name.
package com.portware.configuration.event;

import com.portware.configuration.ConfigPath;

/**
 * Tells a listener that a node moved from one path to another.
 */
public class RenameConfigEvent {

	private final ConfigPath oldPath;
	private final ConfigPath newPath;

	public RenameConfigEvent(ConfigPath oldPath, ConfigPath newPath) {
		this.oldPath = oldPath;
		this.newPath = newPath;
	}

	public ConfigPath getOldPath() {
		return oldPath;
	}

	public ConfigPath getNewPath() {
		return newPath;
	}
}
