/*
 * Both methods look up the inbound ticket by TicketID through the Inbox singleton and copy its
 * original order's ExecBroker onto the outgoing execution or cancel reject. If that ExecBroker is
 * null or empty, the message keeps its own value and a debug line is logged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundBCTranslator extends AbstractTranslator {

	private String className = "InbndRecomposeSymTranslator";

	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		// If the ticket or its order is null, the message is returned unchanged and nothing is
		// logged.
		Ticket inbound = (Inbox.getInstance().getInboundTicket(exec.TicketID));
		if(inbound != null) {
			ZOrder origOrd = inbound.getOrder();
			if(origOrd != null) {
				if(origOrd.ExecBroker != null && origOrd.ExecBroker.length() > 0) {
					// Writes into the passed execution itself, with no copy, and returns that same
					// object.
					exec.ExecBroker = origOrd.ExecBroker;
				}
				else {
					Log.debug(className, "setExecutionSpecificData", "ExecBroker empty for orig order "+
							"sym"+origOrd.getSymbolWithSuffix() +
							"ClOrdID"+ origOrd.getClOrdID());
				}
			}
		}
		return exec;
	}


	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {

		Ticket inbound = (Inbox.getInstance().getInboundTicket(
				cancelReject.TicketID));
		if(inbound != null) {
			ZOrder origOrd = inbound.getOrder();
			if(origOrd != null) {
				if(origOrd.ExecBroker != null && origOrd.ExecBroker.length() > 0) {
					// Uses the same non-empty rule as the execution path.
					cancelReject.ExecBroker = origOrd.ExecBroker;
				}
				else {
					Log.debug(className, "setExecutionSpecificData", "ExecBroker empty for orig order "+
							"sym"+origOrd.getSymbolWithSuffix() +
							"ClOrdID"+ origOrd.getClOrdID());
				}
			}

		}
		return cancelReject;
	}
 
} // public class InboundBCTranslator extends AbstractTranslator
