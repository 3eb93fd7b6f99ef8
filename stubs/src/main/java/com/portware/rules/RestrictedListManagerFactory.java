// Stand-in for the host: where the restricted list manager comes from.
package com.portware.rules;

/**
 * Gives the host's restricted list manager, one for the process.
 */
public class RestrictedListManagerFactory {

	private static final RestrictedListManager manager = new RestrictedListManager();

	public static RestrictedListManager getRestrictedListManager() {
		return manager;
	}
}
