// Stand-in for the host: the event a ticket store sends its listeners, with the tickets concerned.
package com.brirador.utils;

import com.brirador.base.Ticket;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Tells a TicketCollectionListener which tickets of a store the change concerns.
 */
public class TicketCollectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final List<Ticket> tickets;

	TicketCollectionEvent(TicketCollection source, List<Ticket> tickets) {
		super(source);
		this.tickets = new ArrayList<Ticket>(tickets);
	}

	/** The ticket concerned (the first one when there are several), or null. */
	public Ticket getTicket() {
		return tickets.isEmpty() ? null : tickets.get(0);
	}

	/** Every ticket concerned. */
	public List<Ticket> getTicketList() {
		return tickets;
	}
}
