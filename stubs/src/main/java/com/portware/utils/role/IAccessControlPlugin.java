// Stand-in for the host: a plug-in that says which roles may use it by default.
package com.portware.utils.role;

import java.util.Map;

/**
 * A plug-in whose use is controlled per role.
 */
public interface IAccessControlPlugin {

	/** The access each role has until an administrator changes it. */
	Map<Role, PluginAccessManager.Permission> getDefaultAccessLevels();
}
