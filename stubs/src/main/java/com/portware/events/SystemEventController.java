// Stand-in for the host: the controller of the host's system events, which keeps their listeners.
package com.portware.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners that are told of the changes to the host's baskets.
 */
public class SystemEventController {

	private final List<SystemEventListener> basketListeners = new CopyOnWriteArrayList<SystemEventListener>();

	public void addBasketListener(SystemEventListener listener) {
		basketListeners.add(listener);
	}
}
