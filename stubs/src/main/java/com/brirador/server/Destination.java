// Stand-in for the host: a destination of the remote table, a FIX session with its comp IDs.
package com.brirador.server;

/**
 * One row of the remote table: a named FIX session, the comp IDs its messages carry, the target
 * sub ID, and the translator its messages go through.
 */
public class Destination {

	final String name;
	final boolean inbound;
	final String senderCompID;
	final String compId;
	final String subId;
	final String translatorName;

	Destination(String name, boolean inbound, String senderCompID, String compId, String subId, String translatorName) {
		this.name = name;
		this.inbound = inbound;
		this.senderCompID = senderCompID;
		this.compId = compId;
		this.subId = subId;
		this.translatorName = translatorName;
	}

	/** The SenderCompID that this host uses on the session. */
	public String getSenderCompID() {
		return senderCompID;
	}

	/** The comp ID of the other side (the TargetCompID of messages sent to it). */
	public String getCompId() {
		return compId;
	}
}
