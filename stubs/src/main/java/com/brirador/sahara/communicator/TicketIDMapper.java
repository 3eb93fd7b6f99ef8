// Stand-in for the host: the map from the ClOrdIDs that messages carry, and from outbound ticket IDs, to the ticket IDs of their orders.
package com.brirador.sahara.communicator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the ticket of a message by its map key (the ClOrdID an order went out or came in with).
 * Outbound orders (sent by this host) and inbound orders (sent by a client) are mapped apart; an
 * inbound order is also found by the ID of the outbound ticket that the host sent it on as.
 * The host fills it as orders go out or come in.
 */
public class TicketIDMapper {

	private static final TicketIDMapper instance = new TicketIDMapper();

	private final Map<String, String> outbound = new ConcurrentHashMap<String, String>();
	private final Map<String, String> inbound = new ConcurrentHashMap<String, String>();

	private TicketIDMapper() {
	}

	public static TicketIDMapper getInstance() {
		return instance;
	}

	/** The ticket ID of the outbound order sent with this key, or null if none was. */
	public String getOutboundOrderTicketID(String mapKey) {
		return mapKey == null ? null : outbound.get(mapKey);
	}

	/** The ticket ID of the inbound order received with this key or sent on as this outbound ticket, or null. */
	public String getInboundOrderTicketID(String mapKey) {
		return mapKey == null ? null : inbound.get(mapKey);
	}

	public void putOutboundOrderTicketID(String mapKey, String ticketID) {
		outbound.put(mapKey, ticketID);
	}

	public void putInboundOrderTicketID(String mapKey, String ticketID) {
		inbound.put(mapKey, ticketID);
	}
}
