// Stand-in for the host: a message that belongs to a ticket (an order and everything sent or received for it).
package com.brirador.message;

public abstract class TicketMessage extends Message {
	/** The host's ticket this message belongs to; host-internal, not on the FIX line. */
	public String TicketID = "";
	/** The basket wave the ticket was sent in; host-internal, not on the FIX line. */
	public String WaveID = "";

	public String getTicketID() {
		return TicketID;
	}

	public void setTicketID(String ticketID) {
		TicketID = ticketID;
	}

	public String getWaveID() {
		return WaveID;
	}

	/**
	 * The key under which the host's TicketIDMapper finds the ticket this message answers: its
	 * ClOrdID (tag 11).
	 */
	public String getIncomingTicketIdMapKey() {
		return ClOrdID;
	}

	/** The key under which the host's TicketIDMapper keeps this message's ticket when it goes out: its ClOrdID. */
	public String getOutgoingTicketIdMapKey() {
		return ClOrdID;
	}
}
