// Stand-in for the host: an edit of a stored message, the FIX fields to set on it by tag.
package com.brirador.base;

import java.util.Map;

/**
 * An edit of a message the host has stored: the message is named by its ticket, its ID (the
 * ClOrdID, or an indication's key), its message type and its direction, and the edit holds the
 * FIX fields to set on it, by tag.
 */
public class EditMessage {

	private final String ticketID;
	private final String messageID;
	private final short type;
	private final Map fixMsgMap;
	private final int direction;

	/** An edit of a message that has no ticket, e.g. an indication, named by its key. */
	public EditMessage(String messageID, Map fixMsgMap) {
		this(null, messageID, (short) 0, fixMsgMap, 0);
	}

	public EditMessage(String ticketID, String messageID, short type, Map fixMsgMap, int direction) {
		this.ticketID = ticketID;
		this.messageID = messageID;
		this.type = type;
		this.fixMsgMap = fixMsgMap;
		this.direction = direction;
	}

	public String getTicketID() {
		return ticketID;
	}

	public String getMessageID() {
		return messageID;
	}

	/** The FIX fields to set, by tag. */
	public Map getFixMsgMap() {
		return fixMsgMap;
	}
}
