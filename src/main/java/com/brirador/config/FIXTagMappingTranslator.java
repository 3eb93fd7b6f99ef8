/*
 * Copies FIX tag values from each message into numbered user-defined fields, chosen by destination
 * and message type, using a table read from the current user's application properties. The
 * constructor loads the table and then registers a listener that rebuilds it on a cache-clear
 * notice. Each set*SpecificData override first runs the superclass translation and then resolves a
 * destination name. It then calls setFIXTagUDFValues with its message type code: D, G, F, 8, 9, H,
 * J, P or U. Lookups read fixTagUDFMap, which loadProperties replaces as a whole once a rebuild
 * succeeds.
 */
package com.brirador.config;

import com.brirador.base.Allocation;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.AllocationAck;
import com.brirador.message.CancelReject;
import com.brirador.message.CustomMessage;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.StringUtils;
import com.portware.utils.translators.GetMessageField;

import java.util.LinkedHashMap;
import java.util.Map;

public class FIXTagMappingTranslator extends AbstractTranslator {
	private final String className = this.getClass().getSimpleName();
	private ApplicationProperties appProp = ApplicationProperties.getInstance();
	/**
	 * Read once at construction, before the constructor body runs, so every reload uses the same
	 * user's effective properties.
	 */
	private String USER = ZConnection.getInstance().getUserProfile().getUserId();

	/**
	 * Upper-cased destination name, then message type code, then user-defined field number, then
	 * the FIX tag to copy from; null until the first load succeeds.
	 */
	private Map<String, Map<String, Map<Integer, Integer>>> fixTagUDFMap;

	/**
	 * Loading comes before listener registration, so the table is already built when the first
	 * reload notice can arrive.
	 */
	public FIXTagMappingTranslator() {
		Log.notice(className, "version", getVersion());
		loadProperties();
		initializeApplicationPropertiesListener();
	}

	@Override
	public String getVersion() {
		return "1.1_11-06-2012-SKHR-8ZNFW2";
	}

	private void initializeApplicationPropertiesListener() {
		Log.notice(className, "initializeApplicationPropertiesListener", "Listening to app properties");

		ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleObject(Object object) {
				if (object instanceof Map) {
					try {
						Map m = (Map) object;
						// Reacts only to maps whose source and target are both
						// "ApplicationProperties" and whose value is "clearCache"; every other
						// object is ignored.
						if (("ApplicationProperties".equals(m.get("source"))) && ("ApplicationProperties".equals(m.get("target")))) {
							if (("clearCache".equals(m.get("value")))) {
								// The shared properties cache is cleared before the table is
								// rebuilt from getEffectiveData.
								ApplicationProperties.getInstance().clearCache();
								loadProperties();
							}
						}
					} catch (Exception e) {
						Log.error(className, "initializeApplicationPropertiesListener", e);
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void loadProperties() {
		try {
			Map<String, Object> appData = appProp.getEffectiveData(USER);
			// With no properties for the user, the existing table is emptied, so later lookups add
			// no fields.
			if (appData == null) {
				if (fixTagUDFMap != null) {
					fixTagUDFMap.clear();
				}
				return;
			}

			//Map<DestinationName, Map<MsgType, Map<UserDefinedFieldNo, FIXTag>>>
			Map<String, Map<String, Map<Integer, Integer>>> tempFIXTagUDFMap = new LinkedHashMap<String, Map<String, Map<Integer, Integer>>>();
			for (Map.Entry<String, Object> entry : appData.entrySet()) {
				String key = entry.getKey().trim();
				// Only keys starting with the runtime simple class name are used, so a subclass
				// reads keys under its own name. Text after the first dot is the destination:
				// "FIXTagMappingTranslator.dest1" gives "DEST1".
				if (key.startsWith(className)) {
					int dotIndex = key.indexOf(".");
					if (dotIndex == -1 || dotIndex + 1 > key.length()) {
						continue;
					}
					String destinationName = key.substring(dotIndex + 1);
					if (StringUtils.isNullOrWhitespace(destinationName)) {
						continue;
					}
					destinationName = destinationName.trim().toUpperCase();

					// Each value must be a map from message type code to a "udf=tag,udf=tag"
					// string; any other value type fails the cast and lands in the catch below.
					Map<String, String> msgTypeToFIXTagMap = (Map<String, String>) entry.getValue();
					if (msgTypeToFIXTagMap == null) {
						continue;
					}

					for (Map.Entry<String, String> e : msgTypeToFIXTagMap.entrySet()) {
						String msgType = e.getKey().trim();
						String value = e.getValue().trim();

						// Message types other than these nine codes are dropped.
						if ("D".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "D", value);
						} else if ("G".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "G", value);
						} else if ("F".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "F", value);
						} else if ("8".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "8", value);
						} else if ("9".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "9", value);
						} else if ("H".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "H", value);
						} else if ("J".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "J", value);
						} else if ("P".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "P", value);
						} else if ("U".equals(msgType)) {
							setFIXTagUDFMap(tempFIXTagUDFMap, destinationName, "U", value);
						}
					}
				}
			}
			fixTagUDFMap = tempFIXTagUDFMap;
		} catch (Throwable t) {
			// Any failure, including a null key or value, empties the current table instead of
			// keeping a partial one.
			if (fixTagUDFMap != null) {
				fixTagUDFMap.clear();
			}
			Log.error(className, "loadProperties", t);
		}
	}

	/**
	 * The lookup always runs on a freshly created map, so the result is a one-entry map from
	 * msgType to the parsed pairs.
	 */
	private Map<String, Map<Integer, Integer>> getMsgTypeToFixTagsUDFMap(String msgType, String value) {
		//Map<MsgType, Map<UserDefinedFieldNo, FIXTag>>
		Map<String, Map<Integer, Integer>> msgTypeToTagMap = new LinkedHashMap<String, Map<Integer, Integer>>();

		Map<Integer, Integer> udfsMap = msgTypeToTagMap.get(msgType);
		if (udfsMap == null) {
			msgTypeToTagMap.put(msgType, getFIXTagMapValue(value));
		} else {
			udfsMap.putAll(getFIXTagMapValue(value));
			msgTypeToTagMap.put(msgType, udfsMap);
		}
		return msgTypeToTagMap;
	}

	private Map<Integer, Integer> getFIXTagMapValue(String value) {
		//Map<UserDefinedFieldNo, FIXTag>
		Map<Integer, Integer> fixTagMap = new LinkedHashMap<Integer, Integer>();
		if (StringUtils.isNullOrWhitespace(value)) {
			return fixTagMap;
		}

		// Pairs are separated by commas and split on "=". For "1=58, x=2, 3" the result is {1=58}:
		// "x=2" fails to parse and is skipped, and "3" has no second part. A repeated field number
		// keeps its last tag.
		String[] fixTagArray = value.split(",");
		if (fixTagArray == null || fixTagArray.length == 0) {
			return fixTagMap;
		}

		for (String fixTagString : fixTagArray) {
			String[] tags = fixTagString.split("=");
			if (tags == null || tags.length != 2) {
				continue;
			}

			try {
				fixTagMap.put(Integer.parseInt(tags[0].trim()), Integer.parseInt(tags[1].trim()));
			} catch (Exception e2) {
				//ignore
			}
		}
		return fixTagMap;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) super.setOrderSpecificData(order);

		// Falls back to SenderCompID when the message carries no destination name. Replace,
		// cancel, status, allocation, allocation ack and custom messages use the same rule.
		String destinationName = order.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = order.SenderCompID;
		}
		setFIXTagUDFValues(order, destinationName, "D");
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);

		String destinationName = ordReplace.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = ordReplace.SenderCompID;
		}
		setFIXTagUDFValues(ordReplace, destinationName, "G");
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);

		String destinationName = ordCancel.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = ordCancel.SenderCompID;
		}
		setFIXTagUDFValues(ordCancel, destinationName, "F");
		return ordCancel;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec = (Execution) super.setExecutionSpecificData(exec);

		String destinationName = exec.getDestinationName();
		Ticket ticket = null;
		// With no destination on the execution, the incoming ticket key is mapped to an outbound
		// ticket. When a match exists, the destination comes from that ticket's order and the
		// execution takes the outbound ticket ID. Otherwise TargetCompID is used, or translation
		// is skipped if the execution has no ticket ID at all.
		if (destinationName == null || destinationName.length() == 0) {
			String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
			if (ticketID == null) {
				if (exec.TicketID == null) {
					Log.notice(className, "setExecutionSpecificData()", "No order found for Execution with ExecId " + exec.ExecID + ". By passing Translation");
					return exec;
				}
				ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
				destinationName = exec.TargetCompID;
			} else {
				ticket = ZConnection.getTicketStore().get(ticketID);
				destinationName = ticket != null ? ticket.getOrder().getDestinationName() : null;
				exec.TicketID = ticketID;
			}
		}
		setFIXTagUDFValues(exec, destinationName, "8");
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject = super.setCancelRejectSpecificData(cancelReject);

		String destinationName = cancelReject.getDestinationName();
		Ticket ticket = null;
		if (destinationName == null || destinationName.length() == 0) {
			// Same resolution as for executions, but the outbound ticket is found through the
			// reject's ClOrdID.
			String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
			if (ticketID == null) {
				if (cancelReject.TicketID == null) {
					Log.notice(className, "setCancelRejectSpecificData()", "No Order found for CancelRejct. By passing Translation");
					return cancelReject;
				}
				ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
				destinationName = cancelReject.TargetCompID;
			} else {
				ticket = ZConnection.getTicketStore().get(ticketID);
				destinationName = ticket != null ? ticket.getOrder().getDestinationName() : null;
				cancelReject.TicketID = ticketID;
			}
		}
		setFIXTagUDFValues(cancelReject, destinationName, "9");
		return cancelReject;
	}

	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception {
		orderStatus = (OrderStatus) super.setOrderStatusSpecificData(orderStatus);

		String destinationName = orderStatus.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = orderStatus.SenderCompID;
		}
		setFIXTagUDFValues(orderStatus, destinationName, "H");
		return orderStatus;
	}

	@Override
	public Allocation setAllocationSpecificData(Allocation allocation) throws Exception {
		allocation = super.setAllocationSpecificData(allocation);

		String destinationName = allocation.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = allocation.SenderCompID;
		}
		setFIXTagUDFValues(allocation, destinationName, "J");
		return allocation;
	}

	@Override
	public AllocationAck setAllocationAckSpecificData(AllocationAck allocationAck) throws Exception {
		allocationAck = super.setAllocationAckSpecificData(allocationAck);

		String destinationName = allocationAck.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = allocationAck.SenderCompID;
		}
		setFIXTagUDFValues(allocationAck, destinationName, "P");
		return allocationAck;
	}

	@Override
	public CustomMessage setCustomMessageSpecificData(CustomMessage customMsg) throws Exception {
		customMsg = super.setCustomMessageSpecificData(customMsg);

		String destinationName = customMsg.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = customMsg.SenderCompID;
		}
		setFIXTagUDFValues(customMsg, destinationName, "U");
		return customMsg;
	}

	/**
	 * Adds or replaces one message type entry under a destination, keeping the destination's other
	 * message types.
	 */
	private void setFIXTagUDFMap(Map<String, Map<String, Map<Integer, Integer>>> fixTagUDFMap, String destinationName, String msgType, String value) {
		Map<String, Map<Integer, Integer>> tempTypeToFixTagsMap = fixTagUDFMap.get(destinationName);
		if (tempTypeToFixTagsMap == null) {
			fixTagUDFMap.put(destinationName, getMsgTypeToFixTagsUDFMap(msgType, value));
		} else {
			tempTypeToFixTagsMap.putAll(getMsgTypeToFixTagsUDFMap(msgType, value));
			fixTagUDFMap.put(destinationName, tempTypeToFixTagsMap);
		}
	}

	/**
	 * A blank destination, or a table that has never loaded, leaves the message unchanged.
	 */
	private void setFIXTagUDFValues(Message msg, String destinationName, String msgType) {
		if (StringUtils.isNullOrWhitespace(destinationName) || fixTagUDFMap == null) {
			return;
		}
		// Upper-cased to match the keys that loadProperties stores.
		destinationName = destinationName.toUpperCase();

		Map<String, Map<Integer, Integer>> msgTypeToUDFTags = fixTagUDFMap.get(destinationName);
		if (msgTypeToUDFTags != null) {
			Map<Integer, Integer> udfMap = msgTypeToUDFTags.get(msgType);
			if (udfMap != null) {
				// Fields are filled in configuration order. Each user-defined field number
				// receives the value that GetMessageField reads from the message for the mapped
				// FIX tag and message type.
				for (Map.Entry<Integer, Integer> entry : udfMap.entrySet()) {
					msg.setUserDefinedField(entry.getKey(), GetMessageField.get(msg, entry.getValue(), msgType));
				}
			}
		}
	}
}
