// Stand-in for the host: a listener told of the tickets added to a ticket store.
package com.brirador.utils;

/**
 * Told by a TicketCollection of each ticket added to it.
 */
public interface TicketCollectionListener {

	void ticketAdded(TicketCollectionEvent event);
}
