/*
 * Routes replies back to inbound Bloomberg clients. Executions and cancel rejects look up their
 * inbound ticket in the Inbox singleton by TicketID. When both the ticket and its order exist,
 * DeliverToCompID is set to the order's OnBehalfOfCompID; otherwise the message is returned
 * unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class BloombergInboundTranslator extends AbstractTranslator { 
	public BloombergInboundTranslator() {
		// Logs the version string at construction, under the runtimeClassName inherited from
		// AbstractTranslator.
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() { return "1.0_06-17-2009"; }

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Ticket inticket = (Ticket)Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inticket != null){
			ZOrder orig = (ZOrder)inticket.getOrder();
			if(orig != null) {
				exec.setDeliverToCompID(orig.getOnBehalfOfCompID());
			}
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject ord) throws Exception {
		Ticket inticket = (Ticket)Inbox.getInstance().getInboundTicket(ord.TicketID);
		if (inticket != null){
			ZOrder orig = (ZOrder)inticket.getOrder();
			if(orig != null) {
				ord.setDeliverToCompID(orig.getOnBehalfOfCompID());			
			}
		}
		return ord;
	}
}
