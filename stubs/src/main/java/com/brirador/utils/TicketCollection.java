// Stand-in for the host: a store of tickets by ticket ID, with listeners told of each ticket added.
package com.brirador.utils;

import com.brirador.base.Ticket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's tickets, by ticket ID, in the order they were added. A ticket added under an ID that
 * is taken replaces the one there. Listeners are told of each ticket added.
 */
public class TicketCollection {

	private final Map<String, Ticket> tickets = new LinkedHashMap<String, Ticket>();
	private final List<TicketCollectionListener> listeners = new CopyOnWriteArrayList<TicketCollectionListener>();

	/** Keeps the ticket under its ID and tells the listeners. */
	public void add(Ticket ticket) {
		synchronized (this) {
			tickets.put(ticket.getID(), ticket);
		}
		TicketCollectionEvent event = new TicketCollectionEvent(this, Collections.singletonList(ticket));
		for (TicketCollectionListener listener : listeners)
			listener.ticketAdded(event);
	}

	/** The ticket with the ID, or null. */
	public synchronized Ticket get(String ticketID) {
		return ticketID == null ? null : tickets.get(ticketID);
	}

	public void addListener(TicketCollectionListener listener) {
		listeners.add(listener);
	}

	/** The tickets kept, in the order they were added. */
	synchronized List<Ticket> tickets() {
		return new ArrayList<Ticket>(tickets.values());
	}
}
