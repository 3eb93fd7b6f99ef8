/*
 * Copies each execution or cancel reject and points the copy back at the originator. The Inbox
 * inbound ticket with the same TicketID supplies an order, and its OnBehalfOf comp, location and
 * sub IDs become the DeliverTo comp, location and sub IDs. Text is left untouched.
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

public class OnBehalfOfToDeliverToTranslator extends AbstractTranslator {

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Execution clone = (Execution)exec.copy();

		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inbound == null) {
			Log.info("OnBehalfOfToDeliverToTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID " + exec.TicketID);
			// Without an inbound ticket, the incoming message is returned and the copy is dropped.
			return exec;
		}
		ZOrder order = inbound.getOrder();
		if (order != null) {
			clone.setDeliverToCompID(order.getOnBehalfOfCompID());
			clone.setDeliverToLocationID(order.getOnBehalfOfLocationID());
			clone.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		else {
			Log.info("OnBehalfOfToDeliverToTranslator", "setExecutionSpecificData", "orig order is null, order.TicketID = " + exec.TicketID);
		}
		// If the ticket exists but has no order, the copy is returned without any DeliverTo fields
		// set.
		return clone;
	}

	/**
	 * Uses the same flow as setExecutionSpecificData, but returns a CancelReject rather than a
	 * TicketMessage.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		CancelReject clone = (CancelReject)cancelReject.copy();

		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (inbound == null) {
			Log.info("OnBehalfOfToDeliverToTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder order = inbound.getOrder();

		if (order != null) {
			clone.setDeliverToCompID(order.getOnBehalfOfCompID());
			clone.setDeliverToLocationID(order.getOnBehalfOfLocationID());
			clone.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		else {
			Log.info("OnBehalfOfToDeliverToTranslator", "setCancelRejectSpecificData", "orig order is null, order.TicketID = " + cancelReject.TicketID);
		}
		return clone;
	}
}
