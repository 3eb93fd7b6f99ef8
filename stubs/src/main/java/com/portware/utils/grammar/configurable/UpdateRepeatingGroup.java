// Stand-in for the host: the last step for a repeating group that configured steps changed.
package com.portware.utils.grammar.configurable;

import com.brirador.message.Message;
import com.portware.message.IFixMessage;
import com.portware.utils.grammar.IAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a changed repeating group back to its message: groups left with no fields are dropped
 * and the rest set again, which checks them (each must start with the delimiter field).
 */
public class UpdateRepeatingGroup implements IAction<Message> {

	private final int countTag;

	public UpdateRepeatingGroup(int countTag) {
		this.countTag = countTag;
	}

	public Message execute(Message message) throws Exception {
		List<IFixMessage> groups = message.getListTag(countTag);
		if (groups == null)
			return message;
		List<IFixMessage> kept = new ArrayList<>();
		for (IFixMessage group : groups) {
			StringBuffer fields = new StringBuffer();
			group.getFixString(fields);
			if (fields.length() > 0)
				kept.add(group);
		}
		message.setListTag(countTag, kept.isEmpty() ? null : kept);
		return message;
	}

	@Override
	public String toString() {
		return "updateGroup(" + countTag + ")";
	}
}
