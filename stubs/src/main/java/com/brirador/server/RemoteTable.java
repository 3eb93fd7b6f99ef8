// Stand-in for the host: the remote table, the destinations (FIX sessions) the host knows.
package com.brirador.server;

import com.brirador.utils.HostData;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The destinations of the host, read from stubs/data/remote-table.csv, one a line:
 * name,direction,senderCompID,targetCompID,targetSubID,translator. The direction is "inbound" for a
 * client that sends orders to this host and "outbound" for a target this host routes orders to;
 * translator is the class name of the translator that messages to it go through (may be empty).
 * Lines starting with '#' are comments.
 */
public class RemoteTable {

	private final Map<String, Destination> inbound = new ConcurrentHashMap<String, Destination>();
	private final Map<String, Destination> outbound = new ConcurrentHashMap<String, Destination>();

	public RemoteTable() {
		try {
			for (String line : HostData.lines("remote-table.csv")) {
				String[] f = line.split(",", -1);
				String translator = f.length > 5 ? f[5].trim() : "";
				boolean isInbound = "inbound".equalsIgnoreCase(f[1].trim());
				Destination d = new Destination(f[0].trim(), isInbound, f[2].trim(), f[3].trim(), f[4].trim(), translator);
				(isInbound ? inbound : outbound).put(d.name, d);
			}
		} catch (IOException | ArrayIndexOutOfBoundsException e) {
			System.err.println("RemoteTable: cannot read " + HostData.file("remote-table.csv") + ": " + e);
		}
	}

	/** True if the name is a client session that sends orders to this host. */
	public boolean containsInboundDestination(String name) {
		return name != null && inbound.containsKey(name);
	}

	/** True if the name is a target this host routes orders to. */
	public boolean isTarget(String name) {
		return name != null && outbound.containsKey(name);
	}

	/** The target of that name, or null. */
	public Destination getOutboundDestination(String name) {
		return name == null ? null : outbound.get(name);
	}

	/** The target sub ID of the destination of that name, or null if there is none. */
	public String getSubId(String name) {
		Destination d = find(name);
		return d == null ? null : d.subId;
	}

	/** The class name of the translator of the destination of that name, or null. */
	public String getTranslatorName(String name) {
		Destination d = find(name);
		return d == null ? null : d.translatorName;
	}

	private Destination find(String name) {
		if (name == null)
			return null;
		Destination d = outbound.get(name);
		return d != null ? d : inbound.get(name);
	}
}
