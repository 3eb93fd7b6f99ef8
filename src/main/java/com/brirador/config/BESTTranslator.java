/*
 * Sets TransactTime from SendingTime on new, replace and cancel messages and clears the cancel's
 * CxlType. It then hands each message to the BSCTranslator version of the same hook and returns
 * that hook's result.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BESTTranslator extends BSCTranslator {

	public BESTTranslator() {
		super();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
        // The field is set before delegating, so the parent hook already sees it.
        return super.setOrderReplaceSpecificData(ord);
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.CxlType = "";
        return super.setOrderCancelSpecificData(ord);
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
        return super.setOrderSpecificData(ord);
	}

}
