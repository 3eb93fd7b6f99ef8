/*
 * On new orders and replaces, sets Rule80A to "A" and copies SendingTime into TransactTime. On
 * cancels it blanks CxlType. Each method edits and returns the message it receives.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class OakToDBSITranslator extends AbstractTranslator {
	private static final String RULE80A_VALUE = "A";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.Rule80A = RULE80A_VALUE;
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.Rule80A = RULE80A_VALUE;
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.CxlType = "";
		return ord;
	}
}
