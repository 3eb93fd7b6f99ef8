/*
 * Listed-equity variant of the Lava SMF translation: new and replacement orders first get the
 * parent's RIC and Rule80A handling, then ExecInst is set to "J" on the message the parent
 * returns.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BlackToLavaSMFListedTranslator extends BlackToLavaSMFTranslator {
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.ExecInst = "J";
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.ExecInst = "J";
		return ord;
	}
}
