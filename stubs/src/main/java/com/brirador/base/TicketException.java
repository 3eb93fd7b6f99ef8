// Stand-in for the host: the error a ticket raises when a message cannot be created or applied.
package com.brirador.base;

/**
 * Raised by a ticket when it cannot create or apply a message, e.g. a replace confirmation with no
 * replace pending. Unchecked, as callers catch it only where they choose to.
 */
public class TicketException extends RuntimeException {

	public TicketException(String message) {
		super(message);
	}
}
