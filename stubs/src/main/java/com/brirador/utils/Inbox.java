// Stand-in for the host: the host's inbox of client (inbound) orders, and the orders entered by hand.
package com.brirador.utils;

import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's inbox. Inbound tickets, the clients' orders, are kept in the connection's inbound
 * ticket store; tickets that still wait in the inbox for a trader to take them up are kept here.
 */
public class Inbox {

	private static final Inbox instance = new Inbox();
	private static int manualOrders;

	private final Map<String, Ticket> waiting = new LinkedHashMap<String, Ticket>();

	private Inbox() {
	}

	public static Inbox getInstance() {
		return instance;
	}

	/** The inbound ticket with the ID, from the inbound ticket store, or null. */
	public Ticket getInboundTicket(String ticketID) {
		return ZConnection.getInboundTicketStore().get(ticketID);
	}

	/** The ticket with the ID that waits in the inbox, or null. */
	public synchronized Ticket get(String ticketID) {
		return ticketID == null ? null : waiting.get(ticketID);
	}

	/**
	 * Enters an order by hand as an inbound order: it gets a ticket ID ("M1", "M2" ...) unless it
	 * has one, and its ticket ID as ClOrdID unless it has one; its ticket goes to the inbound
	 * ticket store, found by its ClOrdID through the ticket-ID mapper. When waitInInbox is true
	 * the ticket also waits in the inbox.
	 */
	public static void addManualOrder(ZOrder order, boolean waitInInbox) {
		synchronized (instance) {
			if (order.TicketID == null || order.TicketID.length() == 0)
				order.TicketID = "M" + (++manualOrders);
		}
		if (order.getClOrdID() == null || order.getClOrdID().length() == 0)
			order.setClOrdID(order.TicketID);
		Ticket ticket = new Ticket(order);
		ZConnection.getInboundTicketStore().add(ticket);
		TicketIDMapper.getInstance().putInboundOrderTicketID(order.getClOrdID(), order.TicketID);
		if (waitInInbox) {
			synchronized (instance) {
				instance.waiting.put(order.TicketID, ticket);
			}
		}
	}
}
