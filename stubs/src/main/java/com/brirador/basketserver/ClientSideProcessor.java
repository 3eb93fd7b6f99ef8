// Stand-in for the host: the client side's processor of the objects the basket server sends, which hands each to its listeners.
package com.brirador.basketserver;

import com.brirador.utils.ObjectListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gets the shared objects that the basket server broadcasts to its clients (e.g. a map
 * {source, target, value=clearCache}) and hands each to every listener added.
 */
public class ClientSideProcessor implements ObjectListener {

	private static final ClientSideProcessor instance = new ClientSideProcessor();

	private final List<ObjectListener> listeners = new CopyOnWriteArrayList<ObjectListener>();

	private ClientSideProcessor() {
	}

	public static ClientSideProcessor getInstance() {
		return instance;
	}

	public void addObjectListener(ObjectListener listener) {
		listeners.add(listener);
	}

	/** An object received: every listener gets it, in the order they were added. */
	public void handleObject(Object object) {
		for (ObjectListener listener : listeners)
			listener.handleObject(object);
	}
}
