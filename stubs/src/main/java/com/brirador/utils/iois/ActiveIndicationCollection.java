// Stand-in for the host: the IOIs still active (neither cancelled nor replaced), with listeners told of those that end.
package com.brirador.utils.iois;

import com.brirador.message.IOI;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The active IOIs, by key (IndicationCollection.getKey). The host's IndicationCollection puts
 * each new IOI in and takes out those cancelled or replaced; listeners are told of each IOI taken
 * out.
 */
public class ActiveIndicationCollection {

	private static final ActiveIndicationCollection global = new ActiveIndicationCollection();

	private final Map<String, IOI> indications = new LinkedHashMap<String, IOI>();
	private final List<AbstractIndicationCollectionListener> listeners = new CopyOnWriteArrayList<AbstractIndicationCollectionListener>();

	/** The host's active IOIs. */
	public static ActiveIndicationCollection getGlobalCollection() {
		return global;
	}

	/** The keys of the active IOIs (a copy). */
	public synchronized Set<String> keySet() {
		return new LinkedHashSet<String>(indications.keySet());
	}

	public void addListener(AbstractIndicationCollectionListener listener) {
		listeners.add(listener);
	}

	synchronized void put(String key, IOI ioi) {
		indications.put(key, ioi);
	}

	void remove(String key) {
		IOI removed;
		synchronized (this) {
			removed = indications.remove(key);
		}
		if (removed == null)
			return;
		IndicationCollectionEvent event = new IndicationCollectionEvent(this, new IOI[] { removed });
		for (AbstractIndicationCollectionListener listener : listeners)
			listener.indicationRemoved(event);
	}
}
