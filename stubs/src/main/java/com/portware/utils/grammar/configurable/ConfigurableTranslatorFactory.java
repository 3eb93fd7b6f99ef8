// Stand-in for the host: parses the translation steps configured for a destination's message type.
package com.portware.utils.grammar.configurable;

import com.brirador.message.FixDictionary;
import com.brirador.message.Message;
import com.portware.message.IFixMessage;
import com.portware.utils.grammar.IAction;
import com.portware.utils.grammar.IncorrectConfigGrammerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the translation configured for one message type of a destination into steps. The text
 * is a list of steps separated by ";", each run in turn on the message:
 *
 * <pre>
 * set(FIELD, VALUE)           the field gets the value
 * copy(FROM, TO)              TO gets FROM's value (when FROM is set)
 * remove(FIELD)               the field is cleared
 * map(FIELD, A&gt;B, C&gt;D ...)    a value A becomes B, C becomes D; other values stay
 * drop()                      the message is dropped
 * </pre>
 *
 * A FIELD is a tag number or a FIX field name (FIX 4.2, else 4.4), e.g. 1 or Account; a field of
 * the groups of a repeating group is COUNT.FIELD, e.g. 453.448 or NoPartyIDs.PartyID, and is
 * changed in every group (set, remove and map only). Any step may end with a condition,
 * "if FIELD=VALUE" or "if FIELD!=VALUE", several joined with "and"; an unset field compares as
 * the empty text. Values are taken as written, without surrounding blanks, and cannot contain
 * ";" or ",". Example: {@code set(Account, ACC-1); copy(SenderSubID, 5001) if 59=0; drop() if 55=TEST}
 */
public class ConfigurableTranslatorFactory {

	private static final ConfigurableTranslatorFactory INSTANCE = new ConfigurableTranslatorFactory();

	private static final Pattern STEP = Pattern.compile("(\\w+)\\s*\\((.*)\\)\\s*(?:(?i:if)\\s+(.+))?");
	private static final Pattern CONDITION = Pattern.compile("(.+?)\\s*(!=|=)\\s*(.*)");
	/** Message types whose messages belong to an order ticket. */
	private static final List<String> TICKET_TYPES = Arrays.asList("D", "G", "F", "H", "8", "9");

	private ConfigurableTranslatorFactory() {
	}

	public static ConfigurableTranslatorFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The steps of the text for the message type (FIX MsgType, e.g. D or 8).
	 *
	 * @param destinationInbound whether the destination sends the host its orders (a client)
	 * @throws IncorrectConfigGrammerException for an unknown message type or a step that does not
	 *         follow the grammar
	 */
	public MessageTranslations getActions(String configValues, boolean destinationInbound, String messageType)
			throws IncorrectConfigGrammerException {
		if (!FixDictionary.FIX42.isMsgType(messageType) && !FixDictionary.FIX44.isMsgType(messageType))
			throw new IncorrectConfigGrammerException("Unknown message type '" + messageType + "'");
		MessageTranslations translations = TICKET_TYPES.contains(messageType)
				? new TicketMessageTranslations(messageType, destinationInbound)
				: new MessageTranslations(messageType, destinationInbound);
		for (String text : configValues.split(";")) {
			if (!text.trim().isEmpty())
				translations.add(parseStep(text.trim(), translations));
		}
		return translations;
	}

	private static IAction<Message> parseStep(String text, MessageTranslations translations) throws IncorrectConfigGrammerException {
		Matcher m = STEP.matcher(text);
		if (!m.matches())
			throw new IncorrectConfigGrammerException("Not a step: '" + text + "'");
		String name = m.group(1).toLowerCase();
		List<String> args = new ArrayList<>();
		if (!m.group(2).trim().isEmpty()) {
			for (String arg : m.group(2).split(",", -1))
				args.add(arg.trim());
		}
		Map<FieldRef, String> equal = new LinkedHashMap<>();
		Map<FieldRef, String> different = new LinkedHashMap<>();
		if (m.group(3) != null) {
			for (String part : m.group(3).trim().split("\\s+(?i:and)\\s+")) {
				Matcher c = CONDITION.matcher(part.trim());
				if (!c.matches())
					throw new IncorrectConfigGrammerException("Not a condition: '" + part + "' in '" + text + "'");
				FieldRef field = field(c.group(1), text);
				if (field.isGroupField())
					throw new IncorrectConfigGrammerException("A condition cannot test a group field: '" + text + "'");
				("=".equals(c.group(2)) ? equal : different).put(field, c.group(3).trim());
			}
		}

		Step step;
		if ("set".equals(name)) {
			count(args, 2, text);
			step = new SetValue(field(args.get(0), text), args.get(1));
		} else if ("copy".equals(name)) {
			count(args, 2, text);
			FieldRef from = field(args.get(0), text);
			FieldRef to = field(args.get(1), text);
			if (from.isGroupField() || to.isGroupField())
				throw new IncorrectConfigGrammerException("copy works on plain fields only: '" + text + "'");
			step = new Copy(from, to);
		} else if ("remove".equals(name)) {
			count(args, 1, text);
			step = new SetValue(field(args.get(0), text), null);
		} else if ("map".equals(name)) {
			if (args.size() < 2)
				throw new IncorrectConfigGrammerException("map needs a field and at least one A>B: '" + text + "'");
			Map<String, String> values = new LinkedHashMap<>();
			for (String pair : args.subList(1, args.size())) {
				int arrow = pair.indexOf('>');
				if (arrow < 0)
					throw new IncorrectConfigGrammerException("Not A>B: '" + pair + "' in '" + text + "'");
				values.put(pair.substring(0, arrow).trim(), pair.substring(arrow + 1).trim());
			}
			step = new MapValues(field(args.get(0), text), values);
		} else if ("drop".equals(name)) {
			count(args, 0, text);
			step = new Drop();
		} else {
			throw new IncorrectConfigGrammerException("Unknown step '" + m.group(1) + "' in '" + text + "'");
		}
		step.text = text;
		step.equal = equal;
		step.different = different;
		if (step.target != null) {
			if (step.target.isGroupField())
				translations.groupModified(step.target.countTag);
			else
				translations.modified(step.target.tag);
		}
		return step;
	}

	private static void count(List<String> args, int n, String text) throws IncorrectConfigGrammerException {
		if (args.size() != n)
			throw new IncorrectConfigGrammerException("Expected " + n + " argument(s): '" + text + "'");
	}

	/** A tag number or FIX name, or COUNT.FIELD for a field of a repeating group. */
	private static FieldRef field(String text, String step) throws IncorrectConfigGrammerException {
		int dot = text.indexOf('.');
		if (dot < 0)
			return new FieldRef(0, tag(text, step));
		return new FieldRef(tag(text.substring(0, dot), step), tag(text.substring(dot + 1), step));
	}

	private static int tag(String text, String step) throws IncorrectConfigGrammerException {
		String t = text.trim();
		if (t.matches("-?\\d+") && Integer.parseInt(t) != 0)
			return Integer.parseInt(t);
		int tag = FixDictionary.tag(t);
		if (tag <= 0)
			throw new IncorrectConfigGrammerException("Unknown field '" + t + "' in '" + step + "'");
		return tag;
	}

	// ---- steps

	/** A field, or a field of every group of a repeating group (countTag > 0). */
	private static final class FieldRef {
		final int countTag;
		final int tag;

		FieldRef(int countTag, int tag) {
			this.countTag = countTag;
			this.tag = tag;
		}

		boolean isGroupField() {
			return countTag > 0;
		}
	}

	/** A step with its condition; it runs only when the condition holds. */
	private abstract static class Step implements IAction<Message> {
		String text;
		FieldRef target;
		Map<FieldRef, String> equal;
		Map<FieldRef, String> different;

		public Message execute(Message message) throws Exception {
			for (Map.Entry<FieldRef, String> e : equal.entrySet()) {
				if (!e.getValue().equals(value(message, e.getKey())))
					return message;
			}
			for (Map.Entry<FieldRef, String> e : different.entrySet()) {
				if (e.getValue().equals(value(message, e.getKey())))
					return message;
			}
			// A step changes a copy: the message handed in may be the host's stored order, whose own
			// values CriticalTagsHandler puts back on the replies.
			return apply(message.copy());
		}

		abstract Message apply(Message message);

		/** Gives the new value for an old one (null: unset). */
		String newValue(String old) {
			return old;
		}

		/** Sets target, in every group for a group field, to newValue of its old value. */
		Message change(Message message) {
			if (!target.isGroupField()) {
				MessageFields.set(message, target.tag, newValue(MessageFields.get(message, target.tag)));
				return message;
			}
			List<IFixMessage> groups = message.getListTag(target.countTag);
			if (groups != null) {
				for (IFixMessage group : groups)
					group.setString(target.tag, newValue(group.getString(target.tag)));
			}
			return message;
		}

		private static String value(Message message, FieldRef field) {
			String value = MessageFields.get(message, field.tag);
			return value == null ? "" : value;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private static final class SetValue extends Step {
		private final String value;

		SetValue(FieldRef field, String value) {
			this.target = field;
			this.value = value;
		}

		@Override
		String newValue(String old) {
			return value;
		}

		Message apply(Message message) {
			return change(message);
		}
	}

	private static final class Copy extends Step {
		private final FieldRef from;

		Copy(FieldRef from, FieldRef to) {
			this.from = from;
			this.target = to;
		}

		Message apply(Message message) {
			String value = MessageFields.get(message, from.tag);
			if (value != null)
				MessageFields.set(message, target.tag, value);
			return message;
		}
	}

	private static final class MapValues extends Step {
		private final Map<String, String> values;

		MapValues(FieldRef field, Map<String, String> values) {
			this.target = field;
			this.values = values;
		}

		@Override
		String newValue(String old) {
			return old != null && values.containsKey(old) ? values.get(old) : old;
		}

		Message apply(Message message) {
			return change(message);
		}
	}

	private static final class Drop extends Step {
		Message apply(Message message) {
			return null;
		}
	}
}
