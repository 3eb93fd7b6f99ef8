// Stand-in for the host: the access a user group has to a configuration node.
package com.portware.configuration;

/**
 * Access levels a user group can be given on a configuration node.
 */
public class Permissions {

	/** Access to a node. */
	public enum PERMISSION {
		/** read, change, rename and delete */
		ALL_ACCESS
	}
}
