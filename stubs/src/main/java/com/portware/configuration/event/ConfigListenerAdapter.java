// Stand-in for the host: a configuration listener that ignores every event, to extend.
package com.portware.configuration.event;

/**
 * Ignores every event; a subclass overrides the ones it wants.
 */
public class ConfigListenerAdapter implements ConfigListener {

	private static final long serialVersionUID = 1L;

	public void configSaved(SaveConfigEvent saveEvent) {
	}

	public void configRenamed(RenameConfigEvent renameEvent) {
	}

	public void configDeleted(DeleteConfigEvent deleteEvent) {
	}
}
