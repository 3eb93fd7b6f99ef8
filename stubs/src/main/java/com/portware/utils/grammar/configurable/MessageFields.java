// Stand-in for the host: reads and writes a message's fields by FIX tag, for configured translations.
package com.portware.utils.grammar.configurable;

import com.brirador.message.FixDictionary;
import com.brirador.message.Message;
import com.portware.utils.translators.GetMessageField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import quickfix.DataDictionary;

/**
 * A message's fields by FIX tag. A tag whose FIX 4.2 (or 4.4) name is a public text or number
 * field of the message is written into that field; any other tag is a user-defined field, which
 * on the FIX line overrides a named field of the same tag.
 */
final class MessageFields {

	private MessageFields() {
	}

	/** The field's value as on the FIX line, or null when it is not set. */
	static String get(Message message, int tag) {
		return GetMessageField.get(message, tag);
	}

	/** Sets the field; a null value clears it (unset text, -1, NaN; a user-defined field is removed). */
	static void set(Message message, int tag, String value) {
		Field field = namedField(message, tag);
		if (field == null) {
			message.setUserDefinedField(tag, value);
			return;
		}
		try {
			Class<?> type = field.getType();
			if (type == String.class)
				field.set(message, value == null ? "" : value);
			else if (type == double.class)
				field.setDouble(message, value == null ? Double.NaN : Double.parseDouble(value.trim()));
			else
				field.setInt(message, value == null ? -1 : Integer.parseInt(value.trim()));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// A user-defined field of the same tag would hide the named one on the FIX line.
		if (message.getUserDefinedFieldsInstance().toMap().containsKey(tag))
			message.setUserDefinedField(tag, null);
	}

	/** The public text or number field of the message named by the tag's FIX name, or null. */
	private static Field namedField(Message message, int tag) {
		if (tag <= 0)
			return null;
		for (DataDictionary dd : new DataDictionary[] { FixDictionary.FIX42, FixDictionary.FIX44 }) {
			String name = dd.getFieldName(tag);
			if (name == null)
				continue;
			try {
				Field field = message.getClass().getField(name);
				Class<?> type = field.getType();
				if (!Modifier.isStatic(field.getModifiers()) && (type == String.class || type == double.class || type == int.class))
					return field;
			} catch (NoSuchFieldException e) {
				// not a named field of this message
			}
		}
		return null;
	}
}
