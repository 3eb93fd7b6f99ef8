package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class LongviewTranslator extends AbstractTranslator {
	
	/**
	 * Sets the execution's OrigClOrdID to the ClOrdID of the inbound order
	 * when the inbound ticket's last message type is 3 or 7.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Ticket t;
		short msgType;
		ZOrder o;
		
		// Uses exec.TicketID directly as the inbound ticket key. A missing ticket, a null order or
		// any other message type leaves exec unchanged.
		t = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (t != null) {
			msgType = t.getLastMessageType();
			if (msgType == 3 || msgType == 7) {
				o = t.getOrder();
				if (o != null) {
					exec.OrigClOrdID = o.getClOrdID();
					Log.debug("LongviewTranslator", "setExecutionSpecificData", "OrigClOrdID = " + exec.OrigClOrdID);
				}
			}
		}
		return exec;
	}

}
