/*
 * Looks up the Inbox inbound ticket with the execution's or cancel reject's TicketID. It copies
 * that ticket's order OnBehalfOfCompID and OnBehalfOfSubID into DeliverToCompID and DeliverToSubID
 * on a copy of the message. Executions whose ExecType is A, 6 or 0 also have Text cleared on that
 * copy.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * The translator will reset deliverToCompID to originating onBehalfOfCompID.
 */

public class OnBehalfOfSubIdTranslator extends AbstractTranslator {

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Execution clone = (Execution)exec.copy();

		// Text is cleared on the copy before the ticket lookup, so the clearing only survives if
		// the copy is returned.
		if (clone.ExecType.equals("A") 
			|| clone.ExecType.equals("6") 
			|| clone.ExecType.equals("0"))
		   clone.Text = "";

		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inbound == null) {
			Log.info("OnBehalfOfSubIdTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID " + exec.TicketID);
			// Returns the message passed in, not the copy, so a missing inbound ticket also
			// discards the cleared Text.
			return exec;
		}
		ZOrder order = inbound.getOrder();
		if (order != null) {
			clone.setDeliverToCompID(order.getOnBehalfOfCompID());
			clone.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		else {
			Log.info("OnBehalfOfSubIdTranslator", "setExecutionSpecificData", "orig order is null, order.TicketID = " + exec.TicketID);
		}
		// If the ticket has no order, the copy is returned with Text possibly cleared but no
		// DeliverTo fields set.
		return clone;
	}

	/**
	 * Follows the same lookup as executions but never touches Text; a missing ticket returns the
	 * message passed in.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		CancelReject clone = (CancelReject)cancelReject.copy();
		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (inbound == null) {
			Log.info("OnBehalfOfSubIdTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder order = inbound.getOrder();

		if (order != null) {
			clone.setDeliverToCompID(order.getOnBehalfOfCompID());
			clone.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		else {
			Log.info("OnBehalfOfSubIdTranslator", "setCancelRejectSpecificData", "orig order is null, order.TicketID = " + cancelReject.TicketID);
		}
		return clone;
	}
}
