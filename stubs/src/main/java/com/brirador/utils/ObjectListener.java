// Stand-in for the host: a listener for the objects (settings, commands) the host passes round to its clients.
package com.brirador.utils;

/**
 * Told of each object that the host sends round, such as a map asking a cache to be cleared.
 */
public interface ObjectListener {

	void handleObject(Object object);
}
