// Stand-in for the host: the positions held, worked out from the filled quantities of the host's tickets.
package com.brirador.utils;

import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * The host's positions, by symbol (without suffix). A position is worked out from the tickets of
 * the host's ticket store: the filled quantity of each ticket in the symbol, added for buys and
 * taken off for sells.
 */
public class PositionCollection {

	/** The position held in the symbol; flat (0) when no ticket in it is filled. */
	public Position getPosition(String symbol) {
		double position = 0;
		for (Ticket ticket : ZConnection.getTicketStore().tickets()) {
			ZOrder order = ticket.getOrder();
			if (order == null || symbol == null || !symbol.equals(order.getSymbol()))
				continue;
			if (Fields.isBuySide(ticket.getSide()))
				position += ticket.getCumQuantity();
			else if (Fields.isSellSide(ticket.getSide()))
				position -= ticket.getCumQuantity();
		}
		return new Position(position);
	}
}
