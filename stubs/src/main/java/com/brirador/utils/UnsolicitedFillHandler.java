// Stand-in for the host: the host's handling of unsolicited fills, which are booked on paper orders.
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Unsolicited fills: executions for no order this host sent. They are booked on the ticket of the
 * order they name (by OrderID) if the host has one, inbound or outbound, or else on a PAPER order
 * made for them.
 */
public class UnsolicitedFillHandler {

	private UnsolicitedFillHandler() {
	}

	/** True for an execution that names no order of this host: it carries no ClOrdID. */
	public static boolean isUnsolicited(Execution exec) {
		return exec.ClOrdID == null || exec.ClOrdID.trim().length() == 0;
	}

	/** The inbound ticket of the order the execution names by its OrderID, or null. */
	public static Ticket getInboundTicket(Execution exec) {
		String ticketID = TicketIDMapper.getInstance().getInboundOrderTicketID(exec.getOrderID());
		return ticketID == null ? null : Inbox.getInstance().getInboundTicket(ticketID);
	}

	/** The outbound ticket of the order the execution names by its OrderID, or null. */
	public static Ticket getOutboundTicket(Execution exec) {
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getOrderID());
		return ticketID == null ? null : ZConnection.getTicketStore().get(ticketID);
	}

	/**
	 * A PAPER order for the execution: its symbol, side and order quantity, its order type
	 * (market when it has none) and price (LastPx when it has no price), with the execution's
	 * OrderID as ClOrdID when it has one.
	 */
	public static ZOrder createOrder(Execution exec) throws Exception {
		ZOrder order = ZOrder.createOrder(exec.getSymbolWithSuffix(), exec.getSide(), exec.getOrderQuantity(),
				exec.OrdType != null && exec.OrdType.length() != 0 ? exec.OrdType : "1",
				exec.Price > 0 ? exec.Price : exec.LastPx, "", 2, "PAPER");
		if (exec.getOrderID() != null && exec.getOrderID().length() > 0)
			order.setClOrdID(exec.getOrderID());
		return order;
	}

	/** Books the execution on the inbound ticket, as a PAPER fill of that ticket. */
	public static void executeAsInbound(Ticket ticket, Execution exec) throws Exception {
		exec.ClOrdID = ticket.getClOrdID();
		exec.TargetCompID = "PAPER";
		exec.TicketID = ticket.getID();
		ticket.execute(exec);
	}

	/**
	 * Books a new unsolicited fill. A fill for an inbound order is booked on its ticket, and null
	 * returned. A fill for an outbound order gets that order's ClOrdID, ticket ID and symbol and
	 * is returned to go on. Any other fill gets a PAPER inbound order made for it (Inbox
	 * .addManualOrder), is booked on it, and null is returned.
	 */
	public static Execution handleFillToCreateInboundOrder(Execution exec) throws Exception {
		try {
			Ticket ticket = getInboundTicket(exec);
			if (ticket != null) {
				executeAsInbound(ticket, exec);
				return null;
			}
			ticket = getOutboundTicket(exec);
			if (ticket != null) {
				exec.ClOrdID = ticket.getClOrdID();
				exec.TicketID = ticket.getID();
				exec.setSymbolWithSuffix(ticket.getSymbol());
				return exec;
			}
			ZOrder order = createOrder(exec);
			Inbox.addManualOrder(order, false);
			executeAsInbound(Inbox.getInstance().getInboundTicket(order.getTicketID()), exec);
			return null;
		} catch (Exception e) {
			Log.error("UnsolicitedFillHandler", "handleFillToCreateInboundOrder",
					"Error in creating inbound order from unsolicited fill: " + exec.toRawString(), e);
			throw e;
		}
	}

	/**
	 * Sends the PAPER order of an unsolicited fill the way the host sends orders: in a basket of
	 * the customer, account and strategy (Basket.executeOrders), which gives it its ticket.
	 */
	public static void handleOrderOfUnsolicitedFill(ZOrder order, String customer, String account, String strategy)
			throws Exception {
		Basket.executeOrders(new ZOrder[] { order }, customer, account, strategy, null, null);
	}
}
