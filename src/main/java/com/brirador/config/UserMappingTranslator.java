package com.brirador.config;

import com.brirador.base.EditMessage;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.DKTrade;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.iois.IndicationCollection;
import com.portware.userinfo.UserInfoManager;

import java.util.HashMap;

/**
 * The Class UserMappingTranslator. Maps the SenderSubID to the trader name using
 * the UserInfoManager, and resets the TargetSubID of incoming executions and cancel
 * rejects to the SenderSubID of the originating order.
 */
public class UserMappingTranslator extends AbstractTranslator {

	private static final String CLASS_NAME = UserMappingTranslator.class.getSimpleName();
	private static final String VERSION = "1.0_03/19/2012";

	private final UserInfoManager userInfoManager;
	private final TicketCollection ticketCollection;

	/**
	 * Instantiates a new user mapping translator.
	 */
	public UserMappingTranslator() {
		this.userInfoManager = UserInfoManager.getInstance();
		this.ticketCollection = ZConnection.getTicketStore();

		Log.notice(CLASS_NAME, "UserMappingTranslator()", "VERSION : " + VERSION);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// Only the clone is changed. orig is only read, and it supplies the ticket ID and ClOrdID
		// that key the edit message.
		final ZOrder clone = (ZOrder) ord.copy();

		// Orders and IOIs pass persist=true, so a trader name found by a fresh lookup is written
		// back. The other ticket messages pass false and are never persisted.
		translateMessage(ord, clone, (short) 1, true);

		return clone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com. indigo.message.
	 * OrderReplace)
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		final OrderReplace clone = (OrderReplace) ord.copy();

		// persist is false, so only the clone's SenderSubID can change and no edit message is
		// built.
		translateTicketMessage(ord, clone, (short) 7, false);

		return clone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com. indigo.message.
	 * OrderCancel)
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		final OrderCancel clone = (OrderCancel) ord.copy();

		translateTicketMessage(ord, clone, (short) 3, false);

		return clone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setOrderStatusSpecificData(com.brirador .message.OrderStatus)
	 */
	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus ord) throws Exception {

		final OrderStatus clone = (OrderStatus) ord.copy();

		translateTicketMessage(ord, clone, (short) 4, false);

		return clone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setDKTradeSpecificData(com.brirador .message.DKTrade)
	 */
	@Override
	public DKTrade setDKTradeSpecificData(DKTrade ord) throws Exception {

		final DKTrade clone = (DKTrade) ord.copy();

		translateTicketMessage(ord, clone, (short) 22, false);

		return clone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setIOISpecificData(com.brirador.message.IOI)
	 */
	@Override
	public IOI setIOISpecificData(IOI ord) throws Exception {
		final IOI clone = (IOI) ord.copy();

		translateMessage(ord, clone, (short) 5, true);

		return clone;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setExecutionSpecificData(com.brirador .message.Execution)
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution ord) throws Exception {

		// Executions are changed in place, not copied. msgInfo only feeds the log line written
		// when no ticket is found.
		String msgInfo = new StringBuilder("Execution ClOrdID :") //
				.append(" ").append(ord.getClOrdID()) //
				.append(", ExecID :").append(" ").append(ord.getExecID()) //
				.append(", ExecType :").append(" ").append(ord.getExecType()).toString();

		resetTicketMessageTargetSubID(ord, msgInfo);

		return ord;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData(com. indigo.message.CancelReject)
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject ord) throws Exception {

		String msgInfo = new StringBuilder("CancelReject ClOrdID :") //
				.append(" ").append(ord.getClOrdID()).toString();

		resetTicketMessageTargetSubID(ord, msgInfo);

		return ord;
	}

	/**
	 * Translate ticket message.
	 * 
	 * @param orig the orig
	 * @param clone the clone
	 * @param type the type
	 * @param persist the persist
	 */
	private void translateTicketMessage(final TicketMessage orig, final TicketMessage clone, short type,
			boolean persist) {

		final boolean persistSenderSubID = mapTicketMessageSenderSubID(clone);

		// Persisting needs both the caller's flag and a name that came from a fresh lookup. A name
		// already held in the UDF is not written again.
		if (persist && persistSenderSubID) {
			// The edit message is keyed from orig, while the value stored is the clone's new
			// SenderSubID.
			final EditMessage editMessage = createEditMessage(orig, type, 1);

			if (editMessage != null) {
				// Stored under the same UDF tag that getPersistedTraderName reads.
				editMessage.getFixMsgMap().put(userInfoManager.getTraderNameUDF(), clone.getSenderSubID());
				persistMessage(editMessage);
			}
		}
	}

	/**
	 * Translate message.
	 * 
	 * @param orig the orig
	 * @param clone the clone
	 * @param type the type
	 * @param persist the persist
	 */
	private void translateMessage(final Message orig, final Message clone, Short type, boolean persist) {

		// type is a Short that is unboxed for createEditMessage, so it must not be null when
		// persisting. Callers pass literals.
		final boolean persistSenderSubID = mapMessageSenderSubID(clone);

		if (persist && persistSenderSubID) {
			final EditMessage editMessage = createEditMessage(orig, type, 1);

			if (editMessage != null) {
				editMessage.getFixMsgMap().put(userInfoManager.getTraderNameUDF(), clone.getSenderSubID());
				persistMessage(editMessage);
			}
		}
	}

	/**
	 * Map ticket message sender sub id.
	 * 
	 * @param ticketMessage the ticket message
	 * 
	 * @return true, if successful
	 */
	private boolean mapTicketMessageSenderSubID(final TicketMessage ticketMessage) {
		// Returns true only when this message's own UDF is blank and the name from the ticket's
		// order is not. If neither source gives a name, SenderSubID is left as is.
		boolean persistRequired = false;
		String traderName = getPersistedTraderName(ticketMessage);

		if (StringUtils.isNullOrWhitespace(traderName)) {
			traderName = getTicketTraderName(ticketMessage);
			persistRequired = true;
		}

		if (!StringUtils.isNullOrWhitespace(traderName)) {
			ticketMessage.SenderSubID = traderName;
		} else {
			persistRequired = false;
		}

		return persistRequired;
	}

	/**
	 * Map message sender sub id.
	 * 
	 * @param message the message
	 * @return true, if successful
	 */
	private boolean mapMessageSenderSubID(final Message message) {
		// Unlike the ticket variant, the fallback resolves the current SenderSubID through
		// UserInfoManager. Returns true only for a non-blank name from that lookup. With no name,
		// SenderSubID is unchanged.
		boolean persistRequired = false;
		String traderName = getPersistedTraderName(message);

		if (StringUtils.isNullOrWhitespace(traderName)) {
			traderName = userInfoManager.getTraderName(message.getSenderSubID());
			persistRequired = true;
		}

		if (!StringUtils.isNullOrWhitespace(traderName)) {
			message.SenderSubID = traderName;
		} else {
			persistRequired = false;
		}

		return persistRequired;
	}

	/**
	 * Gets the persisted trader name.
	 * 
	 * @param message the message
	 * 
	 * @return the persisted trader name
	 */
	private String getPersistedTraderName(Message message) {
		return message.getUserDefinedField(userInfoManager.getTraderNameUDF());
	}

	/**
	 * Gets the ticket trader name.
	 * 
	 * @param ticketMessage the ticket message
	 * 
	 * @return the ticket trader name
	 */
	private String getTicketTraderName(final TicketMessage ticketMessage) {

		String traderName = null;
		String ticketID = ticketMessage.getTicketID();
		Ticket ticket;

		// Null when the message has no ticket ID or its ticket is not in the store.
		if (ticketID != null && ((ticket = ticketCollection.get(ticketID)) != null)) {
			traderName = getPersistedTraderName(ticket.getOrder());
		}

		return traderName;
	}

	/**
	 * Creates the edit message.
	 * 
	 * @param message the message
	 * @param type the type
	 * @param direction the direction
	 * 
	 * @return the edit message
	 */
	private EditMessage createEditMessage(Message message, short type, int direction) {

		EditMessage editMessage = null;

		// IOI is checked first. A message that is neither an IOI nor a TicketMessage gets null,
		// and callers then skip persisting.
		if (message instanceof IOI) {

			IOI ioi = (IOI) message;
			String key = IndicationCollection.getKey(ioi);

			editMessage = new EditMessage(key, new HashMap());

		} else if (message instanceof TicketMessage) {
			TicketMessage ticketMessage = (TicketMessage) message;

			editMessage = new EditMessage(ticketMessage.getTicketID(), ticketMessage.getClOrdID(), type,
					new HashMap(), direction);
		}

		return editMessage;
	}

	/**
	 * Persist message.
	 * 
	 * @param editMessage the message
	 */
	private void persistMessage(EditMessage editMessage) {
		String details = new StringBuilder("ID '").append(editMessage.getMessageID()) //
				.append("', Ticket ID '").append(editMessage.getTicketID()) //
				.append("', Trader Name '").append((String) editMessage.getFixMsgMap().get(userInfoManager.getTraderNameUDF())) //
				.append("' in tag '").append(userInfoManager.getTraderNameUDF()).append("'.").toString();

		Log.notice(CLASS_NAME, "persistMessage", "Persisting message " + details + " ...");

		Message.edit(new EditMessage[] { editMessage });

		Log.notice(CLASS_NAME, "persistMessage", "Message persisted " + details);
	}

	/**
	 * Reset target sub id from the order of the message's ticket.
	 * 
	 * @param ticketMessage the ticket message
	 * @param msgInfo the msg info
	 */
	private void resetTicketMessageTargetSubID(TicketMessage ticketMessage, String msgInfo) {
		String ticketID = getTicketID(ticketMessage);
		Ticket ticket;

		// The ticket is found through the outbound ticket ID mapped from the message's ClOrdID,
		// not through the message's own ticket ID.
		if (ticketID != null && ((ticket = ticketCollection.get(ticketID)) != null)) {
			resetMessageTargetSubID(ticket.getOrder(), ticketMessage);
		} else {
			Log.notice(CLASS_NAME, "resetTicketMessageSenderSubID", "Ticket not found for TicketID '" + ticketID
					+ "' of message " + msgInfo + ". TargetSubID will not be reset.");
		}
	}

	/**
	 * Reset target sub id to the parent message's sender sub id.
	 * 
	 * @param parentMessage the parent message
	 * @param message the message
	 */

	private void resetMessageTargetSubID(Message parentMessage, Message message) {

		// With no parent order, TargetSubID is left unchanged.
		if (parentMessage != null) {
			message.TargetSubID = parentMessage.getSenderSubID();
		}
	}

	private String getTicketID(TicketMessage ticketMessage) {
		return TicketIDMapper.getInstance().getOutboundOrderTicketID(ticketMessage.getClOrdID());
	}

}
