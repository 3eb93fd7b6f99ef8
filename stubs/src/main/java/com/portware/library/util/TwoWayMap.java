// Stand-in for the host: a one-to-one map that can be looked up by key and by value.
package com.portware.library.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A one-to-one map: each key has one value and each value one key, so it can be read both ways.
 * Putting a pair drops any earlier pair with the same key or the same value.
 */
public class TwoWayMap<K, V> {

	private final Map<K, V> forward = new HashMap<K, V>();
	private final Map<V, K> backward = new HashMap<V, K>();

	public synchronized void put(K key, V value) {
		removeByKey(key);
		K oldKey = backward.remove(value);
		if (oldKey != null)
			forward.remove(oldKey);
		forward.put(key, value);
		backward.put(value, key);
	}

	/** The key of the value, or null. */
	public synchronized K getByValue(V value) {
		return backward.get(value);
	}

	/** The pairs, key to value (the map itself, not a copy). */
	public Map<K, V> getForwardMap() {
		return forward;
	}

	public synchronized void removeByKey(K key) {
		V value = forward.remove(key);
		if (value != null)
			backward.remove(value);
	}
}
