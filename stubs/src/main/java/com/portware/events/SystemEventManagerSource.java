// Stand-in for the host: where the system event controller comes from.
package com.portware.events;

/**
 * Gives the host's system event controller, one for the process.
 */
public class SystemEventManagerSource {

	private static final SystemEventController controller = new SystemEventController();

	public static SystemEventController getSystemEventController() {
		return controller;
	}
}
