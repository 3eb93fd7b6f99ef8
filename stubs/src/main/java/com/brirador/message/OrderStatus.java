// Stand-in for the host: an order status request (FIX 35=H) for a ticket's order.
package com.brirador.message;

public class OrderStatus extends SymbolMessage {
	public OrderStatus() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public OrderStatus(String raw, String delim) {
		parse(raw, delim);
	}
}
