/*
 * Tailors ESPTranslator for a link that identifies the sender by the fixed sub id ORCHARD. Orders
 * and replaces first blank Currency, SettlmntTyp and Rule80A and set MinQuantity to -1. Orders,
 * replaces and cancels then get SenderSubID ORCHARD on a copy before the superclass runs.
 * Executions and cancel rejects read that sub id back from the stored ticket's order into
 * TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class ESPAlexandraTranslator extends ESPTranslator {
	private static final String SENDERSUBID = "ORCHARD";
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace = (OrderReplace) ordReplace.copy();
		ordReplace.Currency = "";
		ordReplace.setMinQuantity(-1);
		ordReplace.SettlmntTyp = "";
		ordReplace.Rule80A = "";
		
		ordReplace = (OrderReplace) ordReplace.copy();
		ordReplace.SenderSubID = SENDERSUBID;
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) ordCancel.copy();
		ordCancel.SenderSubID = SENDERSUBID;
		return super.setOrderCancelSpecificData(ordCancel);
	}

	/**
	 * Unlike the replace path, the blanking here writes to the message passed in, before any copy
	 * is made.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.Currency = "";
		order.setMinQuantity(-1);
		order.SettlmntTyp = "";
		order.Rule80A = "";
		
		order = (ZOrder) order.copy();
		order.SenderSubID = SENDERSUBID;
		return super.setOrderSpecificData(order);
	}

	/**
	 * Does not call the superclass; a ticket missing from the store leaves the execution as it
	 * came.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null) {
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
	}
}
