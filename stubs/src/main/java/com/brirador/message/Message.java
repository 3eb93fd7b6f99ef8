// Stand-in for the host: the base of every host message, with the FIX header, user-defined fields, repeating groups and the FIX line in and out.
package com.brirador.message;

import com.brirador.base.EditMessage;
import com.brirador.base.IPTSData;
import com.brirador.base.Ticket;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.portware.message.FixMessage;
import com.portware.message.IFixMessage;
import com.portware.message.spec.InvalidFixException;

import org.apache.commons.lang.StringUtils;

import quickfix.DataDictionary;
import quickfix.FieldType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A host message. The FIX fields are public fields named by their FIX field names; a field's tag
 * comes from its name through the FIX 4.2 data dictionary (FIX 4.4 for names 4.2 lacks). Every
 * other tag is a user-defined field. Unset values: "" (the default) or null for String, -1 (any
 * negative) for int, NaN for double; a negative quantity, amount or strike price is unset too
 * (callers put -1 there to suppress the tag; prices and offsets may be negative), and so is a
 * PegDifference of -1000 (the project's code puts it there to remove the field). On the FIX line a user-defined field with the tag of a named
 * field overrides it, and an empty one suppresses it.
 */
public abstract class Message implements IPTSData, Cloneable {
	static final char SOH = '\u0001';
	private static final int STRIKE_PRICE = 202;
	private static final int PEG_DIFFERENCE = 211;
	private static final double PEG_DIFFERENCE_UNSET = -1000;

	/**
	 * The host's message types: class name, type code (getType()), MsgType (35), display name.
	 * A subclass takes the row of its nearest listed superclass.
	 */
	private static final String[][] TYPES = {
		{"ZOrder", "1", "D", "Order"},
		{"Execution", "2", "8", "Execution"},
		{"OrderCancel", "3", "F", "Order Cancel"},
		{"OrderStatus", "4", "H", "Order Status"},
		{"IOI", "5", "6", "IOI"},
		{"CancelReject", "6", "9", "Cancel Reject"},
		{"OrderReplace", "7", "G", "Order Replace"},
		{"News", "8", "B", "News"},
		{"Email", "9", "C", "Email"},
		{"Advertisement", "10", "7", "Advertisement"},
		{"QuoteRequest", "11", "R", "Quote Request"},
		{"QuoteMessage", "12", "S", "Quote"},
		{"OrderList", "13", "E", "Order List"},
		{"ListStatus", "14", "N", "List Status"},
		{"ListExecute", "15", "L", "List Execute"},
		{"ListCancelRequest", "16", "K", "List Cancel Request"},
		{"ListStatusRequest", "17", "M", "List Status Request"},
		{"AllocationAck", "18", "P", "Allocation Ack"},
		{"SettlementInstructions", "19", "T", "Settlement Instructions"},
		{"RejectMessage", "20", "3", "Reject"},
		{"BidRequest", "21", "k", "Bid Request"},
		{"DKTrade", "22", "Q", "DK Trade"},
		{"BidResponse", "23", "l", "Bid Response"},
		{"ListStrikePrice", "24", "m", "List Strike Price"},
		{"CustomMessage", "25", null, "Custom Message"},
		{"Allocation", "26", "J", "Allocation"},
	};

	private static final AtomicLong NEXT_UNIQUE_ID = new AtomicLong();

	// Standard header
	public String SenderCompID = "";
	public String TargetCompID = "";
	public String SenderSubID = "";
	public String TargetSubID = "";
	public String SenderLocationID = "";
	public String TargetLocationID = "";
	public String OnBehalfOfCompID = "";
	public String OnBehalfOfSubID = "";
	public String OnBehalfOfLocationID = "";
	public String DeliverToCompID = "";
	public String DeliverToSubID = "";
	public String DeliverToLocationID = "";
	public int MsgSeqNum = -1;
	public String SendingTime = "";
	public String OrigSendingTime = "";

	public String ClOrdID = "";
	public String Text = "";

	private final int type;
	private String msgType;
	private long uniqueID;
	private boolean persist = true;
	private String destinationName = "";
	private String basketID = "";
	private UserDefinedFields userDefinedFields = new UserDefinedFields();
	private TreeMap<Integer, List<IFixMessage>> listTags = new TreeMap<Integer, List<IFixMessage>>();

	protected Message() {
		String[] row = typeRow(getClass());
		type = row == null ? 0 : Integer.parseInt(row[1]);
		msgType = row == null ? null : row[2];
		uniqueID = NEXT_UNIQUE_ID.incrementAndGet();
	}

	private static String[] typeRow(Class<?> c) {
		for (; c != null && c != Message.class; c = c.getSuperclass()) {
			for (String[] row : TYPES) {
				if (row[0].equals(c.getSimpleName())) {
					return row;
				}
			}
		}
		return null;
	}

	/** The host's type code of this message (1 order, 2 execution, 3 cancel, 7 replace, ...). */
	public int getType() {
		return type;
	}

	/** The column views show a message by its host type code. */
	public short getPTSDataType() {
		return (short) type;
	}

	/** The display name of a host type code. */
	public static String getTypeString(int type) {
		for (String[] row : TYPES) {
			if (Integer.parseInt(row[1]) == type) {
				return row[3];
			}
		}
		return "Unknown(" + type + ")";
	}

	/** The FIX MsgType (35): a user-defined field 35 overrides the class's own type. */
	public String getMsgType() {
		String override = userDefinedFields.get(35);
		return StringUtils.isEmpty(override) ? msgType : override;
	}

	public long getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(long uniqueID) {
		this.uniqueID = uniqueID;
	}

	/** Whether the host stores this message. */
	public boolean persist() {
		return persist;
	}

	public void setPersist(boolean persist) {
		this.persist = persist;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getBasketID() {
		return basketID;
	}

	public void setBasketID(String basketID) {
		this.basketID = basketID;
	}

	public String getClOrdID() {
		return ClOrdID;
	}

	public void setClOrdID(String clOrdID) {
		ClOrdID = clOrdID;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getMsgSeqNo() {
		return MsgSeqNum;
	}

	public String getSenderCompID() {
		return SenderCompID;
	}

	public String getTargetCompID() {
		return TargetCompID;
	}

	public String getSenderSubID() {
		return SenderSubID;
	}

	public String getTargetSubID() {
		return TargetSubID;
	}

	public String getSenderLocationID() {
		return SenderLocationID;
	}

	public void setSenderLocationID(String senderLocationID) {
		SenderLocationID = senderLocationID;
	}

	public void setTargetLocationID(String targetLocationID) {
		TargetLocationID = targetLocationID;
	}

	public String getOnBehalfOfCompID() {
		return OnBehalfOfCompID;
	}

	public void setOnBehalfOfCompID(String onBehalfOfCompID) {
		OnBehalfOfCompID = onBehalfOfCompID;
	}

	public String getOnBehalfOfSubID() {
		return OnBehalfOfSubID;
	}

	public void setOnBehalfOfSubID(String onBehalfOfSubID) {
		OnBehalfOfSubID = onBehalfOfSubID;
	}

	public String getOnBehalfOfLocationID() {
		return OnBehalfOfLocationID;
	}

	public String getDeliverToCompID() {
		return DeliverToCompID;
	}

	public void setDeliverToCompID(String deliverToCompID) {
		DeliverToCompID = deliverToCompID;
	}

	public String getDeliverToSubID() {
		return DeliverToSubID;
	}

	public void setDeliverToSubID(String deliverToSubID) {
		DeliverToSubID = deliverToSubID;
	}

	public String getDeliverToLocationID() {
		return DeliverToLocationID;
	}

	public void setDeliverToLocationID(String deliverToLocationID) {
		DeliverToLocationID = deliverToLocationID;
	}

	public String getSendingTime() {
		return SendingTime;
	}

	public void setSendingTime(String sendingTime) {
		SendingTime = sendingTime;
	}

	public String getOrigSendingTime() {
		return OrigSendingTime;
	}

	public void setOrigSendingTime(String origSendingTime) {
		OrigSendingTime = origSendingTime;
	}

	// ---------------------------------------------------------------- user-defined fields

	/** The value of a user-defined field, or "" when it is not set. */
	public String getUserDefinedField(int tag) {
		String value = userDefinedFields.get(tag);
		return value == null ? "" : value;
	}

	/** Sets a user-defined field; "" suppresses the tag on the FIX line, null removes the field. */
	public void setUserDefinedField(int tag, String value) {
		userDefinedFields.set(tag, value);
	}

	/** A copy of the user-defined fields. */
	public UserDefinedFields getUserDefinedFields() {
		return new UserDefinedFields(userDefinedFields);
	}

	/** The message's own user-defined fields: changes to it change the message. */
	public UserDefinedFields getUserDefinedFieldsInstance() {
		return userDefinedFields;
	}

	/** Replaces the user-defined fields with a copy of the given ones. */
	public void setUserDefinedFields(UserDefinedFields fields) {
		userDefinedFields = fields == null ? new UserDefinedFields() : new UserDefinedFields(fields);
	}

	/**
	 * Edits messages the host has stored: each edit names a ticket (outbound or inbound) and one
	 * of its messages by ClOrdID, the first one that has it (no ID: the ticket's order), and its
	 * fields are set on that message as user-defined fields. An edit of a ticket the host does
	 * not hold changes nothing.
	 */
	public static void edit(EditMessage[] edits) {
		for (EditMessage edit : edits) {
			String ticketID = edit.getTicketID();
			Ticket ticket = ticketID == null ? null : ZConnection.getTicketStore().get(ticketID);
			if (ticket == null && ticketID != null) {
				ticket = Inbox.getInstance().getInboundTicket(ticketID);
			}
			if (ticket == null) {
				continue;
			}
			Message target = null;
			if (edit.getMessageID() == null) {
				target = ticket.getOrder();
			} else {
				for (Message m : ticket.getMessageVector()) {
					if (edit.getMessageID().equals(m.getClOrdID())) {
						target = m;
						break;
					}
				}
			}
			if (target != null) {
				for (Object o : edit.getFixMsgMap().entrySet()) {
					Map.Entry<?, ?> field = (Map.Entry<?, ?>) o;
					Object value = field.getValue();
					target.setUserDefinedField(Integer.parseInt(String.valueOf(field.getKey()).trim()),
							value == null ? null : String.valueOf(value));
				}
			}
		}
	}

	// ---------------------------------------------------------------- repeating groups

	/** The groups of a repeating group by its count tag, or null when the message has none. */
	public List<IFixMessage> getListTag(int tag) {
		return listTags.get(tag);
	}

	/**
	 * Sets the groups of a repeating group by its count tag (null removes it). Every group must
	 * hold fields and start with the same (delimiter) tag.
	 */
	public void setListTag(int tag, List<IFixMessage> groups) throws InvalidFixException {
		if (tag <= 0) {
			throw new InvalidFixException("Invalid count tag " + tag);
		}
		if (groups == null) {
			listTags.remove(tag);
			return;
		}
		int delimiter = -1;
		for (IFixMessage group : groups) {
			if (group == null) {
				throw new InvalidFixException("Null group in repeating group " + tag);
			}
			int first = firstTag(group);
			if (first < 0) {
				throw new InvalidFixException("Empty group in repeating group " + tag);
			}
			if (delimiter < 0) {
				delimiter = first;
			} else if (first != delimiter) {
				throw new InvalidFixException("Group of repeating group " + tag + " starts with tag " + first
						+ " instead of delimiter tag " + delimiter);
			}
		}
		listTags.put(tag, new ArrayList<IFixMessage>(groups));
	}

	/** Takes a repeating group off the message. */
	List<IFixMessage> removeListTag(int tag) {
		return listTags.remove(tag);
	}

	private static int firstTag(IFixMessage group) {
		StringBuffer sb = new StringBuffer();
		group.getFixString(sb);
		int eq = sb.indexOf("=");
		return eq <= 0 ? -1 : Integer.parseInt(sb.substring(0, eq));
	}

	private static IFixMessage copyGroup(IFixMessage group) {
		StringBuffer sb = new StringBuffer();
		group.getFixString(sb);
		FixMessage copy = new FixMessage();
		for (String token : StringUtils.split(sb.toString(), SOH)) {
			int eq = token.indexOf('=');
			copy.setString(Integer.parseInt(token.substring(0, eq)), token.substring(eq + 1));
		}
		return copy;
	}

	// ---------------------------------------------------------------- copies

	/** A copy of this message: fields, user-defined fields and repeating groups. */
	public Message copy() {
		try {
			Message copy = (Message) super.clone();
			copy.userDefinedFields = new UserDefinedFields(userDefinedFields);
			copy.listTags = copyListTags(listTags);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Copies into this message every field of the given one that this message's class shares with
	 * it, and its user-defined fields and repeating groups. This message keeps its own MsgType
	 * unless its class has none (a custom message).
	 */
	public void copy(Message from) {
		Class<?> common = getClass();
		while (!common.isInstance(from)) {
			common = common.getSuperclass();
		}
		try {
			for (Class<?> c = common; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
						continue;
					}
					f.setAccessible(true);
					f.set(this, f.get(from));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String[] row = typeRow(getClass());
		if (row != null && row[2] != null) {
			msgType = row[2];
		}
		userDefinedFields = new UserDefinedFields(from.userDefinedFields);
		listTags = copyListTags(from.listTags);
	}

	private static TreeMap<Integer, List<IFixMessage>> copyListTags(Map<Integer, List<IFixMessage>> from) {
		TreeMap<Integer, List<IFixMessage>> copy = new TreeMap<Integer, List<IFixMessage>>();
		for (Map.Entry<Integer, List<IFixMessage>> e : from.entrySet()) {
			List<IFixMessage> groups = new ArrayList<IFixMessage>(e.getValue().size());
			for (IFixMessage group : e.getValue()) {
				groups.add(copyGroup(group));
			}
			copy.put(e.getKey(), groups);
		}
		return copy;
	}

	// ---------------------------------------------------------------- FIX line in

	/**
	 * Reads a FIX line of tag=value fields separated by delim into this message: a tag whose
	 * FIX name is a public field of the class is set into that field, a repeating group known to
	 * the dictionary for this message type becomes a list tag, any other tag a user-defined
	 * field. BeginString, BodyLength and CheckSum are dropped; a MsgType other than the class's
	 * own is kept as user-defined field 35.
	 *
	 * @throws IllegalArgumentException for a field that is not tag=value or a value that does not
	 *         fit its field's type
	 */
	protected final void parse(String raw, String delim) {
		String[] tokens = StringUtils.splitByWholeSeparator(raw, delim);
		Map<Integer, FieldInfo> byTag = fieldsByTag(getClass());
		int i = 0;
		while (i < tokens.length) {
			String token = tokens[i++].trim();
			if (token.length() == 0) {
				continue;
			}
			int tag = tagOf(token);
			String value = token.substring(token.indexOf('=') + 1);
			if (tag == 8 || tag == 9 || tag == 10) {
				continue;
			}
			if (tag == 35) {
				if (msgType == null) {
					msgType = value;
				} else if (!msgType.equals(value)) {
					userDefinedFields.set(35, value);
				}
				continue;
			}
			DataDictionary.GroupInfo group = FixDictionary.group(msgType, tag);
			if (group != null) {
				List<IFixMessage> groups = new ArrayList<IFixMessage>();
				i = parseGroups(tokens, i, parseNumber(tag, value), group, groups);
				if (!groups.isEmpty()) {
					listTags.put(tag, groups);
				}
				continue;
			}
			FieldInfo info = byTag.get(tag);
			if (info == null) {
				userDefinedFields.set(tag, value);
			} else {
				info.set(this, value);
			}
		}
	}

	/** Reads up to count groups starting at tokens[i]; returns the index after the last one. */
	private static int parseGroups(String[] tokens, int i, int count, DataDictionary.GroupInfo info,
			List<IFixMessage> groups) {
		FixMessage current = null;
		while (i < tokens.length) {
			String token = tokens[i].trim();
			int tag = tagOf(token);
			String value = token.substring(token.indexOf('=') + 1);
			if (tag == info.getDelimiterField()) {
				if (groups.size() == count) {
					break;
				}
				current = new FixMessage();
				groups.add(current);
			} else if (current == null || !info.getDataDictionary().isField(tag) || current.getString(tag) != null) {
				break;
			}
			current.setString(tag, value);
			i++;
		}
		return i;
	}

	private static int tagOf(String token) {
		int eq = token.indexOf('=');
		try {
			if (eq > 0) {
				return Integer.parseInt(token.substring(0, eq).trim());
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new IllegalArgumentException("Not a FIX field (tag=value): '" + token + "'");
	}

	private static int parseNumber(int tag, String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Tag " + tag + ": not a number: '" + value + "'");
		}
	}

	// ---------------------------------------------------------------- FIX line out

	/**
	 * The message as a FIX line: 35 first, then every set named field and every user-defined
	 * field with a positive tag, in ascending tag order, separated by SOH. A repeating group
	 * prints as its count tag followed by its groups.
	 */
	public String toRawString() {
		return join(fixFields(false), null);
	}

	/**
	 * The message as the host stores it: the FIX line with the host-internal user-defined fields
	 * (negative tags) too, followed by the host's own attributes as name=value.
	 */
	public String toPersistString() {
		Map<String, String> internal = new LinkedHashMap<String, String>();
		putInternal(internal);
		return join(fixFields(true), internal);
	}

	private String join(TreeMap<Integer, String> fields, Map<String, String> internal) {
		StringBuilder sb = new StringBuilder();
		String type = getMsgType();
		if (type != null) {
			sb.append("35=").append(type);
		}
		for (String field : fields.values()) {
			if (sb.length() > 0) {
				sb.append(SOH);
			}
			sb.append(field);
		}
		if (internal != null) {
			for (Map.Entry<String, String> e : internal.entrySet()) {
				if (e.getValue() != null) {
					sb.append(SOH).append(e.getKey()).append('=').append(e.getValue());
				}
			}
		}
		return sb.toString();
	}

	/** The FIX fields by tag, each as its tag=value text (a repeating group as one piece). */
	private TreeMap<Integer, String> fixFields(boolean withInternalTags) {
		TreeMap<Integer, String> out = new TreeMap<Integer, String>();
		for (FieldInfo info : fieldsByTag(getClass()).values()) {
			String value = info.format(this);
			if (value != null) {
				out.put(info.tag, info.tag + "=" + value);
			}
		}
		for (Map.Entry<Integer, String> e : userDefinedFields.toMap().entrySet()) {
			int tag = e.getKey();
			if (tag == 35 || (tag < 0 && !withInternalTags)) {
				continue;
			}
			if (e.getValue().length() == 0) {
				out.remove(tag);
			} else {
				out.put(tag, tag + "=" + e.getValue());
			}
		}
		for (Map.Entry<Integer, List<IFixMessage>> e : listTags.entrySet()) {
			putGroups(out, e.getKey(), e.getValue());
		}
		putGroups(out);
		return out;
	}

	/** Puts a repeating group: its count tag followed by the fields of each group. */
	static void putGroups(TreeMap<Integer, String> out, int tag, List<IFixMessage> groups) {
		if (groups.isEmpty()) {
			out.remove(tag);
			return;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(tag).append('=').append(groups.size()).append(SOH);
		for (IFixMessage group : groups) {
			group.getFixString(sb);
		}
		out.put(tag, StringUtils.chomp(sb.toString(), String.valueOf(SOH)));
	}

	/** True for a tag of the FIX standard header or trailer (SenderCompID, SendingTime, ...). */
	static boolean isHeaderOrTrailerTag(int tag) {
		return FixDictionary.FIX42.isHeaderField(tag) || FixDictionary.FIX42.isTrailerField(tag)
				|| FixDictionary.FIX44.isHeaderField(tag) || FixDictionary.FIX44.isTrailerField(tag);
	}

	/** Puts repeating groups a message type keeps outside its list tags. */
	void putGroups(TreeMap<Integer, String> out) {
	}

	/** Puts the host's own attributes, which have no FIX tag. */
	void putInternal(Map<String, String> out) {
		out.put("DestinationName", destinationName);
		out.put("BasketID", basketID);
		for (Field f : getClass().getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && FixDictionary.tag(f.getName()) < 0) {
				try {
					Object value = f.get(this);
					out.put(f.getName(), value == null ? null : String.valueOf(value));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	// ---------------------------------------------------------------- field table

	private static final Map<Class<?>, Map<Integer, FieldInfo>> FIELDS = new ConcurrentHashMap<Class<?>, Map<Integer, FieldInfo>>();

	/** The public instance fields of a class that have a FIX tag, by tag. */
	private static Map<Integer, FieldInfo> fieldsByTag(Class<?> c) {
		Map<Integer, FieldInfo> fields = FIELDS.get(c);
		if (fields == null) {
			fields = new TreeMap<Integer, FieldInfo>();
			for (Field f : c.getFields()) {
				int tag = Modifier.isStatic(f.getModifiers()) ? -1 : FixDictionary.tag(f.getName());
				if (tag > 0) {
					fields.put(tag, new FieldInfo(f, tag));
				}
			}
			FIELDS.put(c, fields);
		}
		return fields;
	}

	/** A named FIX field: converts FIX text into the field's type and back. */
	private static final class FieldInfo {
		final Field field;
		final int tag;
		/** Negative values mean unset where FIX has none: quantities, amounts, the strike price. */
		final boolean negativeUnset;

		FieldInfo(Field field, int tag) {
			this.field = field;
			this.tag = tag;
			FieldType type = FixDictionary.type(tag);
			negativeUnset = type == FieldType.QTY || type == FieldType.AMT || tag == STRIKE_PRICE;
		}

		void set(Message m, String value) {
			Class<?> t = field.getType();
			try {
				if (t == String.class) {
					field.set(m, value);
				} else if (t == double.class) {
					field.setDouble(m, Double.parseDouble(value.trim()));
				} else if (t == int.class) {
					field.setInt(m, Integer.parseInt(value.trim()));
				} else {
					m.userDefinedFields.set(tag, value);
				}
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Tag " + tag + " (" + field.getName() + "): not a number: '" + value + "'");
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The field's FIX text, or null when it is unset. */
		String format(Message m) {
			try {
				Object value = field.get(m);
				if (value instanceof Double) {
					double d = (Double) value;
					if (Double.isNaN(d) || Double.isInfinite(d) || (d < 0 && negativeUnset)
							|| (tag == PEG_DIFFERENCE && d == PEG_DIFFERENCE_UNSET)) {
						return null;
					}
					return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
				}
				if (value instanceof Integer) {
					return (Integer) value < 0 ? null : value.toString();
				}
				return value == null || value.toString().length() == 0 ? null : value.toString();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
