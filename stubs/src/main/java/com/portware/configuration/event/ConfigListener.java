// Stand-in for the host: hears of saves, renames and deletes of configuration nodes.
package com.portware.configuration.event;

import java.io.Serializable;

/**
 * Registered with the configuration store for one description path; told of each save, rename and
 * delete of nodes under it.
 */
public interface ConfigListener extends Serializable {

	void configSaved(SaveConfigEvent saveEvent);

	void configRenamed(RenameConfigEvent renameEvent);

	void configDeleted(DeleteConfigEvent deleteEvent);
}
