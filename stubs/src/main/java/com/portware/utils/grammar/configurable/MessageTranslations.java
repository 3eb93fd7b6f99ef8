// Stand-in for the host: the configured translation steps for one message type of a destination.
package com.portware.utils.grammar.configurable;

import com.brirador.message.Message;
import com.portware.utils.grammar.IAction;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * The steps configured for one message type of a destination, in the order they run, and which
 * fields they change.
 */
public class MessageTranslations extends ArrayList<IAction<Message>> {

	private static final long serialVersionUID = 1L;

	private static final int SENDER_SUB_ID = 50;
	private static final int TARGET_SUB_ID = 57;

	private final String messageType;
	private final boolean destinationInbound;
	private final Set<Integer> modifiedTags = new TreeSet<>();
	private final Set<Integer> modifiedGroups = new TreeSet<>();

	MessageTranslations(String messageType, boolean destinationInbound) {
		this.messageType = messageType;
		this.destinationInbound = destinationInbound;
	}

	/** Records a field that a step changes. */
	void modified(int tag) {
		modifiedTags.add(tag);
	}

	/** Records a repeating group (by count tag) whose groups a step changes. */
	void groupModified(int countTag) {
		modifiedGroups.add(countTag);
	}

	boolean isModified(int tag) {
		return modifiedTags.contains(tag);
	}

	public boolean isSenderSubIdModified() {
		return isModified(SENDER_SUB_ID);
	}

	public boolean isTargetSubIdModified() {
		return isModified(TARGET_SUB_ID);
	}

	/** The count tags of the repeating groups the steps change; null when none. */
	public Set<Integer> getRepeatingGroupModified() {
		return modifiedGroups.isEmpty() ? null : new TreeSet<>(modifiedGroups);
	}

	@Override
	public String toString() {
		return messageType + (destinationInbound ? " (inbound)" : "") + " " + super.toString();
	}
}
