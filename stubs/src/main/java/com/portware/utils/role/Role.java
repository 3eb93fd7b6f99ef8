// Stand-in for the host: the roles users have, for plug-in access.
package com.portware.utils.role;

/**
 * The roles a user can have; plug-ins give each a default access level.
 */
public enum Role {
	ADMIN, TRADER
}
