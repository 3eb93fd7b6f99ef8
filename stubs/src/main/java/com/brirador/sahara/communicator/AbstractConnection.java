// Stand-in for the host: the host's connection base, which holds its ticket, basket, indication and position stores.
package com.brirador.sahara.communicator;

import com.brirador.utils.BasketCollection;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.iois.IndicationCollection;

/**
 * The stores of the host, one of each for the whole process. Outbound tickets (orders this host
 * sends to a destination) and inbound tickets (orders a client sent to this host) are kept apart.
 */
public abstract class AbstractConnection {

	private static final TicketCollection ticketStore = new TicketCollection();
	private static final TicketCollection inboundTicketStore = new TicketCollection();
	private static final BasketCollection basketStore = new BasketCollection();
	private static final IndicationCollection indicationStore = new IndicationCollection();
	private static final PositionCollection positionCollection = new PositionCollection();

	/** The outbound tickets, by ticket ID. */
	public static TicketCollection getTicketStore() {
		return ticketStore;
	}

	/** The inbound tickets (the clients' own orders), by ticket ID. */
	public static TicketCollection getInboundTicketStore() {
		return inboundTicketStore;
	}

	/** The baskets, by basket ID. */
	public static BasketCollection getBasketStore() {
		return basketStore;
	}

	/** The IOIs received. */
	public static IndicationCollection getIndicationStore() {
		return indicationStore;
	}

	/** The positions, by symbol. */
	public static PositionCollection getPositionCollection() {
		return positionCollection;
	}
}
