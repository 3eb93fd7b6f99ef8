// Stand-in for the host: the access levels a role can have to a plug-in.
package com.portware.utils.role;

/**
 * Plug-in access for roles.
 */
public class PluginAccessManager {

	/** How much a role may do with a plug-in. */
	public enum Permission {
		NO_ACCESS, READ_ONLY, FULL_ACCESS
	}
}
