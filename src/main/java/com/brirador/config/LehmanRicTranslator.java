/*
 * Copies SendingTime into TransactTime on outgoing orders, replaces and cancels before passing
 * them to the GsatSecurityTranslator logic, and also gives cancels an empty CxlType. Executions
 * are filled here without calling the superclass, using the symbol as SecurityID.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LehmanRicTranslator extends GsatSecurityTranslator {

	public LehmanRicTranslator() {
		super();
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
		// Executions skip the superclass and use the symbol with suffix directly as SecurityID,
		// with IDSource "5".
		execution.IDSource = "5";
		execution.SecurityID = execution.getSymbolWithSuffix();
		execution.TransactTime = ((Message) execution).SendingTime;
		
		return execution;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
		// These fields are set before the superclass call, so the parent's translation runs on a
		// message that already has TransactTime and a blank CxlType.
		ordercancel.TransactTime = ((Message) ordercancel).SendingTime;
		ordercancel.CxlType = "";

		return super.setOrderCancelSpecificData (ordercancel);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
		orderreplace.TransactTime = ((Message) orderreplace).SendingTime;
		
		return super.setOrderReplaceSpecificData (orderreplace);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception {
		zorder.TransactTime = ((Message) zorder).SendingTime;
		return super.setOrderSpecificData (zorder);
	}
}
