// Stand-in for the host: a wave of a basket, the outbound tickets sent out together.
package com.brirador.base;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * A wave: outbound tickets of a basket that were sent out together.
 */
public class Wave {

	private final String id;
	private final Basket basket;
	final Vector<Ticket> tickets = new Vector<Ticket>();

	Wave(String id, Basket basket) {
		this.id = id;
		this.basket = basket;
	}

	public String getID() {
		return id;
	}

	/** The basket of the wave. */
	public Basket getParent() {
		return basket;
	}

	public Basket getBasket() {
		return basket;
	}

	/** The symbols of the wave's tickets, each once, in the order the tickets came. */
	public String[] getAllSymbolNames() {
		Set<String> symbols = new LinkedHashSet<String>();
		for (Ticket t : tickets)
			symbols.add(t.getSymbol());
		return symbols.toArray(new String[0]);
	}

	/** Adds a ticket to the wave, which becomes its parent. */
	void add(Ticket ticket) {
		tickets.add(ticket);
		ticket.parent = this;
	}
}
