// Stand-in for the host: puts back, on a message returning for an order, the fields configured steps changed on the way out.
package com.portware.utils.grammar.configurable;

import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;

/**
 * When configured steps change a field the host matches its messages on (the symbol, the sub IDs)
 * on the way to a destination, the messages that come back for the order carry the changed
 * values. restore puts back the order's own value, taken from the order of the message's ticket
 * (TicketID): the host's ticket for an outbound destination, the client's inbound ticket for an
 * inbound one.
 */
public enum CriticalTagsHandler {

	OUTBOUND {
		Ticket ticket(String ticketID) {
			return ZConnection.getTicketStore().get(ticketID);
		}
	},
	INBOUND {
		Ticket ticket(String ticketID) {
			return Inbox.getInstance().getInboundTicket(ticketID);
		}
	};

	private static final int SENDER_SUB_ID = 50;
	private static final int SYMBOL = 55;
	private static final int TARGET_SUB_ID = 57;
	private static final int SYMBOL_SFX = 65;

	abstract Ticket ticket(String ticketID);

	/**
	 * Puts back the field tag from the order: 65 stands for the whole symbol, Symbol (55) and
	 * SymbolSfx (65); a reply's TargetSubID (57) gets the order's SenderSubID (50) and its
	 * SenderSubID (50) the order's TargetSubID (57), as the sides swap on the way back. Any other
	 * tag gets the order's value of the same tag. Without a ticket or order the message is
	 * returned unchanged.
	 */
	public Message restore(TicketMessage message, int tag) {
		Ticket ticket = message.TicketID == null ? null : ticket(message.TicketID);
		ZOrder order = ticket == null ? null : ticket.getOrder();
		if (order == null)
			return message;
		switch (tag) {
		case SYMBOL_SFX:
			copy(order, SYMBOL, message, SYMBOL);
			copy(order, SYMBOL_SFX, message, SYMBOL_SFX);
			break;
		case TARGET_SUB_ID:
			copy(order, SENDER_SUB_ID, message, TARGET_SUB_ID);
			break;
		case SENDER_SUB_ID:
			copy(order, TARGET_SUB_ID, message, SENDER_SUB_ID);
			break;
		default:
			copy(order, tag, message, tag);
		}
		return message;
	}

	private static void copy(ZOrder order, int fromTag, Message message, int toTag) {
		MessageFields.set(message, toTag, MessageFields.get(order, fromTag));
	}
}
