package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 *
 * InboundBloombergTranslator is a concrete translator implementation for
 * translating inbound IMSG messages from Bloomberg to Indigo2.
 *
 * The following translations are made to every Execution and
 * OrderCancelReject message. <br>
 * <br>
 *
 * 1. populate TargetSubID with the SenderSubID of the original order <br>
 * <br>
 *
 *
 */
public class InboundBloombergTranslator extends AbstractTranslator {


	private static final String className = "InboundBloombergTranslator";



	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Ticket t = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (t == null) {
			Log.error(className, "setExecutionSpecificData()", "inbound ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			exec.TargetSubID = origOrd.SenderSubID;
		}

		return exec;
	}


	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		Ticket t = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData()", "inbound ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			cancelReject.TargetSubID = origOrd.SenderSubID;
		}

		return cancelReject;
	}

}// public class InboundBloombergTranslator extends AbstractTranslator
