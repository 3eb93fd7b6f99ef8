package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideConnection;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

import java.util.regex.Pattern;

/**
 * Rejects an inbound replace or cancel while the ticket already has a replace or cancel pending,
 * after briefly waiting for the previously accepted one to show on the ticket.
 */
public class InboundMessageValidationTranslator extends AbstractTranslator
{
	/**
	 * Order user-defined field holding "clOrdID||type" of the last accepted replace or cancel,
	 * e.g. "ABC||R".
	 */
	private static final int LAST_PROCESSED_MESSAGE_DETAILS = -1087;
	/**
	 * The poll runs at 0, 20, ..., 200 ms of accumulated wait, so up to 11 sleeps (about 220 ms).
	 */
	private static final long MAX_WAIT = 200L;
	private static final long MIN_WAIT = 20L;
	private static final String PENDING_REPLACE_MESSAGE = "Processing of %s is not supported whilst order has pending replace";
	private static final String PENDING_CANCEL_MASSAGE = "Processing of %s is not supported whilst order has pending cancel";
	private static final String DELIMITER = "||";
	/**
	 * Quoted because split takes a regex and "|" is alternation there.
	 */
	private static final String delimter_regex = Pattern.quote(DELIMITER);
	private static final String CLASS_NAME = InboundMessageValidationTranslator.class.getSimpleName();
	
	public enum MessageType {
		R ("order replace"),
		C ("order cancel");
		
		String messageDisplayName;
		
		private MessageType(String messageDisplayName) {
			this.messageDisplayName = messageDisplayName;
		}
		
		public String getMessageDisplayName() {
			return this.messageDisplayName;
		}
	}

	@Override
	public String getVersion()
	{
		return "1.0_02-24-2017";
	}
	

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		return validateTicketMessage(ordCancel, MessageType.C);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		return validateTicketMessage(ordReplace, MessageType.R);
	}
	
	

	/**
	 * Validate the inbound ticket message. If the ticket is in replace requested or cancel requested state then reject the inbound message
	 * 
	 * @param ticketMessage
	 * @param msgType
	 * @return the message, or null if it was rejected
	 */
	private TicketMessage validateTicketMessage(TicketMessage ticketMessage, MessageType msgType) {
		// Messages for tickets not in the inbox pass through unchanged and are not recorded.
		Ticket ticket = Inbox.getInstance().getInboundTicket(ticketMessage.TicketID);
		if (ticket != null) {
			ValidationResult vResult = getValidationMessage(ticket, msgType);			
			if (vResult == null) {
				String lastProcessedMessageDetails = ticket.getOrder().getUserDefinedField(LAST_PROCESSED_MESSAGE_DETAILS);
				if (!StringUtils.isNullOrWhitespace(lastProcessedMessageDetails)){
					// A just-accepted replace or cancel may not be on the ticket yet, so the
					// pending check can miss it. Wait for it, then check again. On timeout the
					// message is accepted.
					boolean isLastMessageProcessed = waitTillLastMessageisProcessed(ticket, lastProcessedMessageDetails);
					if (isLastMessageProcessed) {
						vResult = getValidationMessage(ticket, msgType);
					}
				}
			} 
			if (vResult != null) {
				// The message is dropped even if sending the reject fails.
				sendCancelReject(ticket, vResult, ticketMessage, msgType);  
				return null;
			} else {
				// Recorded only on acceptance, so the next replace or cancel waits for this one.
				ticket.getOrder().setUserDefinedField(LAST_PROCESSED_MESSAGE_DETAILS, ticketMessage.getClOrdID() + DELIMITER + msgType);
			} 
		}
		return ticketMessage;
	}
	
	/**
	 * send cancel reject for the replace/cancel request  
	 * 
	 * @param ticket
	 * @param vResult
	 * @param ticketMessage
	 * @param msgType
	 */
	private void sendCancelReject(Ticket ticket, ValidationResult vResult, TicketMessage ticketMessage, MessageType msgType) {
		// Throwable is caught so a failed reject never propagates out of the translator.
		try {
			CancelReject cancelReject = createCancelReject(ticket, vResult, ticketMessage);
			String rejectMessage = String.format("%s[%s] is rejected. Reject reason--%s", msgType.getMessageDisplayName(), ticketMessage.getClOrdID(), vResult.getMessage());
			TicketMessage cancelRejectMessage = ZConnection.getInstance().translateOutgoingCancelReject(cancelReject);
			ZConnection.getInstance().getFixConnection().sendMessage(cancelRejectMessage);
			logEmergency("sendCancelReject", rejectMessage);
		} catch (Throwable t) {
			String rejectMessage = String.format("Error sending reject for %s[%s ,Reject reason--%s]:%s", msgType.getMessageDisplayName(), ticketMessage.getClOrdID() ,vResult.getMessage(), t.getMessage());	
			logEmergency("sendCancelReject", rejectMessage);
			Log.error(CLASS_NAME, "sendCancelReject", String.format("Error occured while sending cancel reject for the message[clordid = %s]", ticketMessage.getClOrdID()), t); 
		}
	}
	
	/**
	 * log the message and pass it to the protocol driver's notify
	 * 
	 * @param method
	 * @param message
	 */
	private void logEmergency(String method, String message) {
		Log.emergency(CLASS_NAME, method,  message);
		try {
			// A notify failure is only logged; the Log.emergency entry has already been written.
			ServerSideConnection.getProtocolDriver().notify(message);
		} catch (Throwable t) {
			Log.error(CLASS_NAME, "logEmergency", t);
		}
	}

	/**
	 * create cancel reject for the message
	 * @param ticket
	 * @param vResult
	 * @param ticketMessage
	 * @return the cancel reject
	 */
	private CancelReject createCancelReject(Ticket ticket, ValidationResult vResult, TicketMessage ticketMessage) {
		// Anything that is not an OrderReplace is cast to OrderCancel; the only callers pass one
		// or the other.
		CancelReject cancelReject = ticketMessage instanceof OrderReplace?  ticket.createCancelReject((OrderReplace)ticketMessage): ticket.createCancelReject((OrderCancel)ticketMessage);
		cancelReject.Text = vResult.getMessage();
		cancelReject.OrdStatus = vResult.getOrdStatus();
		return cancelReject;
	}

	
	/**
	 * validate replace and cancel request in the message
	 * @param ticket
	 * @param msgType
	 * @return the validation result, or null if the message is valid
	 */
	private ValidationResult getValidationMessage(Ticket ticket, MessageType msgType) {	
		// Pending replace is checked first, so a ticket with both flags reports pending replace.
		if (ticket.isReplaceRequested()) {
			return new ValidationResult(String.format(PENDING_REPLACE_MESSAGE, msgType.getMessageDisplayName()), "E"); //OrdStatus is Pending Replace			
		} else if (ticket.isCancelRequested()) {
			return new ValidationResult(String.format(PENDING_CANCEL_MASSAGE, msgType.getMessageDisplayName()), "6"); //OrdStatus is Pending Cancel			
		}
	   return null;
	}
	//Utility class for holding the validation message
	private class ValidationResult {
		private String message;
		private String ordStatus;
 		
		public ValidationResult(String message, String ordStatus) {
			this.message = message;
			this.ordStatus = ordStatus;
		}
		public String getMessage() {
			return message;
		}
		public String getOrdStatus() {
			return ordStatus;
		}
	}

	/**
	 * wait till last replace/cancel is processed
	 * @param ticket
	 * @param lastProcessedMessageDetails
	 * @return whether the last message was processed within the time out
	 */
	private boolean waitTillLastMessageisProcessed (Ticket ticket, String lastProcessedMessageDetails) {
		String[] tokens = lastProcessedMessageDetails.split(delimter_regex, -1);
		// The limit -1 keeps a trailing empty token. tokens[1] is the enum name written by
		// validateTicketMessage, e.g. "ABC||C" gives ["ABC", "C"].
		MessageType msgType = MessageType.valueOf(tokens[1]);
		boolean isLastMessageProcessed = isLastMessageProcessed(ticket, tokens[0], msgType);
		if(!isLastMessageProcessed) { 
			long waitSoFar = 0;
			while(waitSoFar <= MAX_WAIT && !isLastMessageProcessed) {
				try {
					Thread.sleep(MIN_WAIT);
				} catch (InterruptedException e) {
					//Do Nothing
				}
				waitSoFar += MIN_WAIT;
				isLastMessageProcessed = isLastMessageProcessed(ticket, tokens[0], msgType);
			}
		}
		if (!isLastMessageProcessed) {
			Log.notice(CLASS_NAME, "waitTillLastMessageisProcessed", String.format("Last %s with clordid %s is not processed for the ticket %s with in time out[%s ms] period.", 
					msgType.getMessageDisplayName(), tokens[0], ticket.getID(), MAX_WAIT));
		}
		return isLastMessageProcessed;
	}


	/**
	 * Validate whether the last message is processed or not.
	 * 
	 * @param ticket
	 * @param clOrdid
	 * @param msgType
	 * @return whether the latest replace/cancel of the ticket has the given clordid
	 */
	private boolean isLastMessageProcessed(Ticket ticket, String clOrdid, MessageType msgType) {
		TicketMessage ticketMessage =  msgType == MessageType.R? ticket.getLatestOrderReplace() : ticket.getLatestOrderCancel();
		// Processed means the ticket's latest message of that type carries the recorded clOrdID.
		return ticketMessage != null && ticketMessage.getClOrdID().equals(clOrdid);
	}
}
