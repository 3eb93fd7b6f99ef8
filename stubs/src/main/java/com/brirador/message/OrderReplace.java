// Stand-in for the host: a cancel/replace request (FIX 35=G) for a ticket's order.
package com.brirador.message;

public class OrderReplace extends OrderMessage {
	public double DiscretionOffset = Double.NaN;

	public OrderReplace() {
	}

	/** A replace read from a FIX line of tag=value fields separated by delim. */
	public OrderReplace(String raw, String delim) {
		parse(raw, delim);
	}

	/** A replace answers the order it amends: the ticket is found by its OrigClOrdID. */
	@Override
	public String getIncomingTicketIdMapKey() {
		return OrigClOrdID;
	}
}
