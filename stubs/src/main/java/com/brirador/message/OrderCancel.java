// Stand-in for the host: a cancel request (FIX 35=F) for a ticket's order.
package com.brirador.message;

public class OrderCancel extends SymbolMessage {
	/** FIX 4.0/4.1 cancel type (tag 125). */
	public String CxlType = "";

	public OrderCancel() {
	}

	/** A cancel read from a FIX line of tag=value fields separated by delim. */
	public OrderCancel(String raw, String delim) {
		parse(raw, delim);
	}

	public void setCxlType(String cxlType) {
		CxlType = cxlType;
	}

	/** A cancel answers the order it cancels: the ticket is found by its OrigClOrdID. */
	@Override
	public String getIncomingTicketIdMapKey() {
		return OrigClOrdID;
	}
}
