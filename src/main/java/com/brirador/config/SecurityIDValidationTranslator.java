/*
 * Rejects a new order whose IDSource is set but whose SecurityID is null or blank. It sends a
 * reject execution through the connection and returns null. Every other order goes to the base
 * class.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

public class SecurityIDValidationTranslator extends AbstractTranslator {
	private static final String version = "1.0_11/18/2015";
	public static final String CLASS_NAME = SecurityIDValidationTranslator.class.getSimpleName();

	public SecurityIDValidationTranslator() {
		super();

		Log.notice(CLASS_NAME, CLASS_NAME, "Translator version - " + version);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		if (!StringUtils.isNullOrWhitespace(order.IDSource) && StringUtils.isNullOrWhitespace(order.SecurityID)) {
			Ticket ticket = ZConnection.getTicketStore().get(order.getTicketID());

			try {
				Log.notice(CLASS_NAME, "setOrderSpecificData", "No security ID found for the ticket. Order will be " +
						"rejected. TicketID : " + ticket.getID() + ". Order was routed to " + order.getDestinationName() + ".");
				// If the reject cannot be built or processed, the failure is logged and rethrown
				// to the caller.
				Execution orderReject = ticket.createOrderReject("No SecurityID (tag 48) found for the order. Internal reject.");
				ZConnection.getInstance().processIncomingExecution(orderReject);
			} catch (Exception e) {
				Log.error(this.getClass().getName(), "setOrderSpecificData", "Order couldn't be rejected. Ticket: " +
						ticket.getID(), e);
				throw e;
			}

			return null;
		}

		return super.setOrderSpecificData(order);
	}
}
