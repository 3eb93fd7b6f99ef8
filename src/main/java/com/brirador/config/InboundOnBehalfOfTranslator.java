/*
 * Copies the on-behalf-of comp and sub IDs of the inbound order into the deliver-to fields of
 * outgoing executions and cancel rejects. Both overrides follow the same path: they look up the
 * inbound ticket by the message's ticket ID through the Inbox, take its order, set the two
 * deliver-to fields on the same message object and return it.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundOnBehalfOfTranslator extends AbstractTranslator 
{
	final String className = this.getClass().getName();
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		// With no inbound ticket, or later no order, the case is only logged at info level and the
		// message is still returned unchanged rather than dropped.
		if (inbound == null) {
			Log.info(className, "setExecutionSpecificData", "inbound ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder order = inbound.getOrder();
		if (order != null)	{
			exec.setDeliverToCompID(order.getOnBehalfOfCompID());
			exec.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		else {
			Log.info(className, "setExecutionSpecificData", "orig order is null, TicketID = " + exec.TicketID);
		}
		
		return exec;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		
		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (inbound == null) {
			Log.info(className, "setCancelRejectSpecificData", "inbound ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder order = inbound.getOrder();
		if (order != null) {
			cancelReject.setDeliverToCompID(order.getOnBehalfOfCompID());
			cancelReject.setDeliverToSubID(order.getOnBehalfOfSubID());
		}
		else {
			Log.info(className, "setCancelRejectSpecificData", "orig order is null, TicketID = " + cancelReject.TicketID);
		}
		
		return cancelReject;
	}
}
