/*
 * On orders and replaces, sets HandlInst to "1", copies SendingTime into TransactTime, and sets
 * ExecInst to "f" whenever ExDestination is non-empty. Cancels get TransactTime and an empty
 * CxlType. Each method edits and returns the message it received.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class OTRTranslator extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.HandlInst = "1";
		ordReplace.TransactTime = ordReplace.SendingTime; 
		
		// A null ExDestination throws NullPointerException here, while an empty one leaves
		// ExecInst as it was.
		if(!ordReplace.ExDestination.equals("")) {
			ordReplace.ExecInst = "f"; 
		}

		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel.TransactTime = ordCancel.SendingTime;
		ordCancel.setCxlType("");
		return ordCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.HandlInst = "1";
		order.TransactTime = order.SendingTime;
		
		if(!order.ExDestination.equals("")) {
			order.ExecInst = "f"; 
		}
		
		return order;
	}
}
