/*
 * Applies per-destination, configuration-driven translations to outbound and inbound messages.
 * Settings come from the "server" application properties: each key with the "Configurable." prefix
 * names a destination, and its Properties map message types to grammar text that
 * TranslationSettings parses into action lists. Each set...SpecificData override finds a
 * destination, looks up its TranslationSettings in the shared static map and runs that type's
 * actions. Executions and cancel rejects first recover the destination of the order they answer
 * and restore critical tags. initialise() rebuilds the map when an instance is constructed and
 * again whenever a clearCache notice reaches the registered listener.
 */
package com.brirador.config;

import com.brirador.base.Allocation;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.AllocationAck;
import com.brirador.message.CancelReject;
import com.brirador.message.CustomMessage;
import com.brirador.message.DKTrade;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.ListCancelRequest;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.portware.utils.grammar.IAction;
import com.portware.utils.grammar.IncorrectConfigGrammerException;
import com.portware.utils.grammar.configurable.ConfigurableTranslatorFactory;
import com.portware.utils.grammar.configurable.CriticalTagsHandler;
import com.portware.utils.grammar.configurable.MessageTranslations;
import com.portware.utils.grammar.configurable.TicketMessageTranslations;
import com.portware.utils.grammar.configurable.UpdateRepeatingGroup;
import com.portware.utils.message.TransientAllocation;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ConfigurableTranslator extends AbstractTranslator {

	private final static String className = "ConfigurableTranslator";
	/**
	 * Shared by all instances and replaced whole on each reload; volatile, so a translating thread
	 * reads the latest assigned map. Keyed by destination name with the prefix removed.
	 */
	private static volatile Map<String, TranslationSettings> destinationSettings = new HashMap<String, TranslationSettings>();
	/**
	 * Static, so the clear-cache listener is created and registered only while this is still null;
	 * later instances reuse the first one.
	 */
	private static ObjectListener listener;
	/**
	 * Compared with System.nanoTime() differences; a translation taking 35,000,000 ns logs a
	 * notice reporting 35 ms.
	 */
	private static final long MAX_MESSAGE_PROCESSING_TIME = 20000000L; // 20 ms
	/**
	 * Example: server key "Configurable.DEST1" yields destination "DEST1"; keys without this
	 * prefix are ignored.
	 */
	private static final String APPLICATION_ID_PREFIX = "Configurable.";
	
	/**
	 * Settings are loaded before the listener is registered; every construction reloads the shared
	 * map, not just the first.
	 */
	public ConfigurableTranslator() {
		initialise();
		setApplicationPropertiesListener();
	}

	/**
	 * Reload translation settings.
	 * @param serverSettings Server settings.
	 */
	private void setConfigurableProperties(Map serverSettings) {
		// Built aside and assigned in one step, so lookups see either the old map or the complete
		// new one, never a half-filled map.
		Map<String, TranslationSettings> tempDestinationSettings = new HashMap<String, TranslationSettings>();
		// No server settings at all: the empty map replaces the current one, so every destination
		// loses its translations.
		if (serverSettings == null) {
			destinationSettings = tempDestinationSettings;
			Log.debug(className, "setConfigurableProperties()", "No ConfigurableTranslator settings found");
			return;
		}
		Iterator iterator = serverSettings.keySet().iterator();
		while (iterator.hasNext()) {
			String applicationID = (String) iterator.next();
			// Null keys and other applications' keys are skipped; a prefixed key's value is cast
			// to Properties, so it must hold Properties.
			if (applicationID != null && applicationID.startsWith(APPLICATION_ID_PREFIX)) {
				Properties configurableSettings = (Properties) serverSettings.get(applicationID);
				String destinationName = applicationID.substring(APPLICATION_ID_PREFIX.length());
				// Grammar parsing happens here, once per reload, so translating a message only
				// does map lookups and runs actions.
				TranslationSettings settings = new TranslationSettings(destinationName, configurableSettings);
				tempDestinationSettings.put(destinationName, settings);
			}
		}
		destinationSettings = tempDestinationSettings;
		Log.debug(className, "setConfigurableProperties()", "Current Settings : " + destinationSettings.toString());
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Only the translation is timed; the notice uses integer division, so 20,500,000 ns
		// exceeds the limit yet is reported as 20 ms.
		long startTime = System.nanoTime();
		Message message = setMessageData(order);
		long endTime = System.nanoTime();
		long timeTaken = endTime - startTime;
		//log a Notice if the time taken is more than 20ms
		if (timeTaken > MAX_MESSAGE_PROCESSING_TIME){
			long timeInMilliSeconds = timeTaken / 1000000L;
			Log.notice("ConfigurableTranslator", "setOrderSpecificData", 
					"ZOrder with ClOrdID: " + order.getClOrdID() + " took " + timeInMilliSeconds + " milliseconds to translate.");
		}
		// An order filtered out by an action comes back as null and is returned as null, since the
		// cast accepts null.
		return (ZOrder) message;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
			throws Exception {
		return (OrderReplace) setMessageData(orderReplace);
	}
	
	@Override
	public OrderList setOrderListSpecificData(OrderList orderList) throws Exception {
		OrderList orderListMsg = (OrderList) setMessageData(orderList);
		// The translated list can be null when an action filtered it, hence the null check before
		// toRawString().
		Log.debug(className, "setOrderListSpecificData", 
				"Order List Message after translation: " + (orderListMsg == null ? null : orderListMsg.toRawString()));
		return orderListMsg;
	}
	
	@Override
	public ListCancelRequest setListCancelRequestSpecificData(ListCancelRequest cancelList) throws Exception {
		ListCancelRequest listCancelRequest = (ListCancelRequest)setMessageData(cancelList);
		Log.debug(className, "setListCancelRequestSpecificData", 
				"List Cancel Request Message after translation: " + (listCancelRequest == null ? null : listCancelRequest.toRawString()));
		return listCancelRequest;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
			throws Exception {
		return (OrderCancel) setMessageData(orderCancel);
	}

	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus)
			throws Exception {
		return (OrderStatus) setMessageData(orderStatus);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		long startTime = System.nanoTime();
		// With no destination on the execution, it is recovered from the order it answers: first
		// through the outbound ticket mapping, otherwise from the inbound ticket and TargetCompID.
		String destinationName = exec.getDestinationName();
		Ticket ticket = null;
		if (destinationName == null || destinationName.length() == 0) {
			// Maps the execution's incoming ticket key to the ticket ID of the outbound order it
			// belongs to.
			String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
			if (ticketID == null) {
				// Neither a mapped outbound ticket nor a ticket ID on the execution: it is
				// returned untouched, with no translation and no timing notice.
				if (exec.TicketID == null) {
					Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "No order found for Execution with ExecId " + exec.ExecID + ". By passing Translation");					
					return exec;
				}
				ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
				// Inbound case: the settings key is the execution's TargetCompID rather than an
				// order's destination name.
				destinationName = exec.TargetCompID;
				
			} else {
				ticket = ZConnection.getTicketStore().get(ticketID);
				destinationName = ticket.getOrder().getDestinationName();
				// Stamps the resolved outbound ticket ID onto the execution before any
				// translation.
				exec.TicketID = ticketID;	
			}
		}
		// Captured before translation because apply may return another object or null, and the
		// timing notice still needs the ID.
		String execID = exec.getExecID();
		TranslationSettings translatorSettings = destinationSettings.get(destinationName);
		if (translatorSettings != null) {
			// Restores run only when this method found a ticket; an execution that already named
			// its destination leaves ticket null and gets the configured actions without restores.
			// Each flag is set when any message type's rules for this destination modified that
			// field, and restore receives the tag number paired with the flag.
			if (translatorSettings.symbolModified() && ticket != null)
				exec = (Execution) translatorSettings.getCriticalTagsHandler().restore(exec, 65);
			if (translatorSettings.senderSubIdModified() && ticket != null)
				exec = (Execution) translatorSettings.getCriticalTagsHandler().restore(exec, 57);
			if (translatorSettings.targetSubIdModified() && ticket != null)
				exec = (Execution) translatorSettings.getCriticalTagsHandler().restore(exec, 50);
			// Restores come first, so the configured actions see the restored tag values.
			exec = (Execution) translatorSettings.apply(exec);
		}
		long endTime = System.nanoTime();
		long timeTaken = endTime - startTime;
		//log a Notice if the time taken is more than 20ms
		if (timeTaken > MAX_MESSAGE_PROCESSING_TIME){
			long timeInMilliSeconds = timeTaken / 1000000L;
			Log.notice("ConfigurableTranslator", "setExecutionSpecificData", 
					"Execution with ExecId: "+execID+" took " + timeInMilliSeconds + " milliseconds to translate.");
		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// Same destination recovery as for executions, except the outbound ticket lookup is keyed
		// by ClOrdID.
		String destinationName = cancelReject.getDestinationName();
		Ticket ticket = null;
		if (destinationName == null || destinationName.length() == 0) {
			String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
			if (ticketID == null) {
				if (cancelReject.TicketID == null) {
					Log.notice(this.getClass().getName(), "setCancelRejectSpecificData()", "No Order found for CancelRejct. By passing Translation");					
					return cancelReject;
				}
				ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
				destinationName = cancelReject.TargetCompID;
			} else {
				ticket = ZConnection.getTicketStore().get(ticketID);
				destinationName = ticket.getOrder().getDestinationName();
				cancelReject.TicketID = ticketID;	
			}
		}
		TranslationSettings translatorSettings = destinationSettings.get(destinationName);
		if (translatorSettings != null) {
			if (translatorSettings.symbolModified() && ticket != null)
				cancelReject = (CancelReject) translatorSettings.getCriticalTagsHandler().restore(cancelReject, 65);
			if (translatorSettings.senderSubIdModified() && ticket != null)
				cancelReject = (CancelReject) translatorSettings.getCriticalTagsHandler().restore(cancelReject, 57);
			if (translatorSettings.targetSubIdModified() && ticket != null)
				cancelReject = (CancelReject) translatorSettings.getCriticalTagsHandler().restore(cancelReject, 50);
			cancelReject = (CancelReject) translatorSettings.apply(cancelReject);
		}
		return cancelReject;
	}

	@Override
	public Allocation setAllocationSpecificData(Allocation allocation) throws Exception {
		return (Allocation)setMessageData(allocation);
	}

	@Override
	public AllocationAck setAllocationAckSpecificData(AllocationAck allocationAck) throws Exception {
		return (AllocationAck)setMessageData(allocationAck);
	}

	@Override
	public CustomMessage setCustomMessageSpecificData(CustomMessage customMsg) throws Exception {
		// A TransientAllocation is translated through its wrapped Allocation, so the destination's
		// Allocation rules apply to it.
		if (customMsg instanceof TransientAllocation) {
			TransientAllocation ta = (TransientAllocation)customMsg;
			Allocation allocation = ta.getAllocation();
			if (allocation != null) {
				// Copies the wrapper's destination onto the inner allocation so setMessageData
				// looks up that same destination's settings.
				allocation.setDestinationName(customMsg.getDestinationName());
				Allocation translatedAllocation = setAllocationSpecificData(allocation);
				// When no allocation is wrapped or the translation filtered it to null, the
				// original custom message is returned untranslated.
				if (translatedAllocation != null) {
					// A fresh wrapper holds the translated allocation; copy() then brings over the
					// original wrapper's fields, and unique ID and persist flag are set from the
					// original.
					CustomMessage transientAlloc = new TransientAllocation(translatedAllocation);
					
					// Keep the translated UserDefinedFields and set them again after copy().
					UserDefinedFields udfs = translatedAllocation.getUserDefinedFields();
					transientAlloc.copy(customMsg);
					transientAlloc.setUserDefinedFields(udfs);
					transientAlloc.setUniqueID(customMsg.getUniqueID());
					transientAlloc.setPersist(customMsg.persist());
					return transientAlloc;
				}
			}
		} else {
			// Any other custom message is translated under its own message type.
			customMsg = (CustomMessage)setMessageData(customMsg);
		}
		return customMsg;
	}

	@Override
	public IOI setIOISpecificData(IOI ioi) throws Exception {
		return (IOI)setMessageData(ioi);
	}

	@Override
	public DKTrade setDKTradeSpecificData(DKTrade dkTrade) throws Exception {
		return (DKTrade)setMessageData(dkTrade);
	}
	
	/**
	 * Translates input message with the given translation settings that are already parsed.
	 * @param msg Input message to be translated.
	 * @return Translated message.
	 * @throws Exception if any error occured while translating the message.
	 */
	private Message setMessageData(Message msg) throws Exception {
		// Falls back to SenderCompID when no destination is set; a destination without settings
		// returns the message unchanged.
		String destinationName = msg.getDestinationName();
		if (destinationName == null || destinationName.length() == 0) {
			destinationName = msg.SenderCompID;
		}	
		TranslationSettings translatorSettings = destinationSettings.get(destinationName);
		if (translatorSettings != null) {
			msg = translatorSettings.apply(msg);
		}
		return msg;
	}
	
	/**
	 * Parse and store the translation settings given.
	 */
	private class TranslationSettings {
		/**
		 * Keyed by the message type strings from the configuration keys, matched in apply against
		 * getMsgType().
		 */
		private HashMap<String, MessageTranslations> messageTranslations = new HashMap<String, MessageTranslations>();
		private final String destinationName;
		/**
		 * These flags are only ever set to true, by any parsed message type, so one type's rule
		 * turns on restores for every reply to this destination.
		 */
		private boolean symbolModified = false;
		private boolean senderSubIdModified = false;
		private boolean targetSubIdModified = false;
		private final Properties configurableSettings;
		/**
		 * OUTBOUND unless the remote table lists the destination as inbound.
		 */
		private CriticalTagsHandler criticalTagsHandler = CriticalTagsHandler.OUTBOUND;
		private boolean isDestinationInbound = false;
		
		public TranslationSettings(final String destinationName, final Properties configurableSettings) {
			this.destinationName = destinationName;
			this.configurableSettings = configurableSettings;
			Iterator iterator = configurableSettings.keySet().iterator();

			// The same inbound result is also passed to the factory while parsing each message
			// type.
			isDestinationInbound = ZConnection.getInstance().getRemoteTable().containsInboundDestination(destinationName);

			if(isDestinationInbound){
				criticalTagsHandler = CriticalTagsHandler.INBOUND;
			}
			while (iterator.hasNext()) {
				String messageType = (String) iterator.next();
				// Each property is one message type mapped to its grammar text; null or empty
				// values are skipped without error.
				String configValues = configurableSettings.getProperty(messageType);
				if (configValues != null && configValues.length() > 0) {
					MessageTranslations translations = null;
					try {
						translations = (MessageTranslations) ConfigurableTranslatorFactory.getInstance().getActions(configValues, isDestinationInbound, messageType);
					} catch (IncorrectConfigGrammerException icge) {
						Log.error(className, "Incorrect Grammar/Syntax - Unable to parse for destination " + destinationName + " for message type " + messageType + ".\nNo translations will be done for this destination for any message type", icge);
						//we can assume that there is an error with the configuration so any translation on this ConfigurableTranslator should not proceed.
						messageTranslations.clear();
						// Any failure empties the map and stops the loop, so this destination
						// translates nothing, even for types parsed before the failure.
						break;
					} catch (Exception e) {
						Log.error(className, "Unexpected error while parsing configurable translation settings for destination " + destinationName + ".\nNo translations will be done for this destination for any message type", e);
						//we can assume that there is an error with the configuration so any translation on this ConfigurableTranslator should not proceed.
						messageTranslations.clear();
						break;
					} catch (Throwable t) {
						if (t instanceof NoClassDefFoundError) {
							NoClassDefFoundError classDefError = (NoClassDefFoundError)t;
							MessageFormat errFormat = new MessageFormat("Cannot find class \"{0}\", super Translator class for destination \"{1}\".\nNo translations will be done for this destination for any message type");
							Log.error(this.getClass().getName(), "reloadTranslator", errFormat.format(new Object[] {classDefError.getMessage(), destinationName}), t);
						} else {
							Log.error(className, "Unexpected error while parsing configurable translation settings for destination " + destinationName + ".\nNo translations will be done for this destination for any message type", t);
						}
						//we can assume that there is an error with the configuration so any translation on this ConfigurableTranslator should not proceed.
						messageTranslations.clear();
						break;
					}
					//translations will only be done if there is something to be translated. Otherwise skip.
					if (translations != null) {
						// Only TicketMessageTranslations carry the symbol flag; the sub ID flags
						// are read from every parsed translation.
						if (translations instanceof TicketMessageTranslations) {
							if (((TicketMessageTranslations)translations).isSymbolModified())
								symbolModified = true;
						}
						if (translations.isSenderSubIdModified())
							senderSubIdModified = true;
						if (translations.isTargetSubIdModified())
							targetSubIdModified = true;
						// Every repeating group the parsed actions modify gets an extra
						// UpdateRepeatingGroup action for that group number.
						Set<Integer> repeatingGroupModified = translations.getRepeatingGroupModified();
						if (repeatingGroupModified != null) {
							for (int i: repeatingGroupModified) {
								translations.add(new UpdateRepeatingGroup(i));
							}
						}
						messageTranslations.put(messageType, translations);
						Log.notice(className, "TranslationSettings()", "Parsed settings for " + destinationName + " for message type " + messageType);
					}
				}
			}
		}
		
		/**
		 * Tells whether Sender Sub ID is modified by the translations.
		 * @return <code>true</code> if Sender Sub ID is modified.
		 * <code>false</code> otherwise.
		 */
		public boolean senderSubIdModified() {
			return senderSubIdModified;
		}
		
		/**
		 * Tells whether Target Sub ID is modified by the translations.
		 * @return <code>true</code> if Target Sub ID is modified.
		 * <code>false</code> otherwise.
		 */
		public boolean targetSubIdModified() {
			return targetSubIdModified;
		}
		
		/**
		 * Tells whether Symbol is modified by the translations.
		 * @return <code>true</code> if Symbol is modified.
		 * <code>false</code> otherwise.
		 */
		public boolean symbolModified() {
			return symbolModified;
		}
		/**
		 * Translate the given message from the parsed translation settings.
		 * @param message Input message.
		 * @return Translated message.
		 * @throws Exception if any error occured while translating the message.
		 */
		public Message apply(Message message) throws Exception {
			// Message types with no rules, or an empty rule list, pass through unchanged.
			MessageTranslations translations = messageTranslations.get(message.getMsgType());
			if (translations == null || translations.size() == 0) //no ConfigurableTranslator action specific to this message type so return message unchanged.
				return message;
			Iterator iterator = translations.iterator();
			// Actions run in iteration order, each taking the previous action's output; a null
			// result ends the chain and reaches the caller as a filtered message.
			while (iterator.hasNext()) {
				IAction<com.brirador.message.Message> action = (IAction<com.brirador.message.Message>) iterator.next();
				message = action.execute(message);
				if (message == null) //The current message has been filtered out so no more translation to be done.
					return message;
			}
			return message;
		}
		/**
		 * String representation of the current translation settings.
		 */
		public String toString() {
			return configurableSettings!=null ? configurableSettings.toString(): "No ConfigurableTranslator settings";
		}

		public CriticalTagsHandler getCriticalTagsHandler() {
			return criticalTagsHandler;
		}
	}
 
	/**
	 * Public so the listener can rerun it; any exception is logged as a notice and leaves the
	 * current map in place, since the map is only replaced after a complete rebuild.
	 */
	public void initialise() {
		try {
			Log.notice(this.getClass().getName(), "initialise()", "Initialising translation settings for " + className + " -" + getVersion());
			// The "server" entry maps application IDs to Properties; only the prefixed IDs are
			// used.
			Map serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			setConfigurableProperties(serverSettings);
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "ConfigurableTranslator()", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#getVersion()
	 */
	@Override
	public String getVersion() {
		return "07 Jan 2016 - v003";
	}
	
	private void setApplicationPropertiesListener() {
		// Only the first instance registers; its inner listener keeps calling that instance's
		// initialise(), which still refreshes the shared static map.
		if (listener == null) {
			listener = new ConfigurableTranslatorAppPropsListener();
			ClientSideProcessor.getInstance().addObjectListener(listener);
		}
	}
	
	private class ConfigurableTranslatorAppPropsListener implements ObjectListener {
		 public void handleObject(Object object) {
			 // Reacts only to a Map whose source and target are both ApplicationProperties and
			 // whose value is clearCache; other objects are ignored.
			 if (object instanceof Map) {
				 // An exception here is swallowed, so no reload happens and the existing settings
				 // stay in use.
				 try {
					 Map map = (Map)object;
					 if ("ApplicationProperties".equals(map.get("source"))
							 && "ApplicationProperties".equals(map.get("target"))
							 && "clearCache".equals(map.get("value"))) {
						 // The cache is cleared before initialise() calls getEffectiveData, so the
						 // reload follows the clear.
						 ApplicationProperties.getInstance().clearCache();
						 ConfigurableTranslator.this.initialise();
					 }
				 } catch (Exception e) {}
			 }
		 }
	}
}
