// Stand-in for the host: the store of IOIs received, by sender and IOI ID.
package com.brirador.utils.iois;

import com.brirador.message.IOI;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The IOIs the host received, by key (sender and IOI ID, see getKey). A new IOI is kept and is
 * active; a replace takes the place of the IOI it refers to (IOIRefID); a cancel removes the IOI
 * it refers to. The global ActiveIndicationCollection follows these changes.
 */
public class IndicationCollection {

	private final Map<String, IOI> indications = new LinkedHashMap<String, IOI>();

	/** The key of an IOI: its sender and its IOI ID. */
	public static String getKey(String senderCompID, String ioiID) {
		return senderCompID + ":" + ioiID;
	}

	/** The key of the IOI: its SenderCompID and IOIID. */
	public static String getKey(IOI ioi) {
		return getKey(ioi.SenderCompID, ioi.IOIID);
	}

	/** The IOI that the sender sent with the IOI ID, or null. */
	public synchronized IOI getIndication(String senderCompID, String ioiID) {
		return indications.get(getKey(senderCompID, ioiID));
	}

	/** Takes in an IOI received: a new one or a replace is kept, a cancel removes the IOI it refers to. */
	public void add(IOI ioi) {
		ActiveIndicationCollection active = ActiveIndicationCollection.getGlobalCollection();
		String refKey = ioi.IOIRefID == null || ioi.IOIRefID.length() == 0 ? null : getKey(ioi.SenderCompID, ioi.IOIRefID);
		synchronized (this) {
			if (refKey != null)
				indications.remove(refKey);
			if (!ioi.isCancel())
				indications.put(getKey(ioi), ioi);
		}
		if (refKey != null)
			active.remove(refKey);
		if (!ioi.isCancel())
			active.put(getKey(ioi), ioi);
	}
}
