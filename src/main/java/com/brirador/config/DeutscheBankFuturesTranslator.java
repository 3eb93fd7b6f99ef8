/*
 * For new, replace and cancel messages, copies SenderSubID into ClientID and SendingTime into
 * TransactTime and sets SecurityType to "FUT". Each method changes the passed message in place and
 * returns it, and cancels also get CxlType blanked.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DeutscheBankFuturesTranslator extends AbstractTranslator {

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		ordReplace.ClientID = ordReplace.SenderSubID;
		ordReplace.SecurityType = "FUT";
		ordReplace.TransactTime = ordReplace.SendingTime;
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		ordCancel.ClientID = ordCancel.SenderSubID;
		ordCancel.TransactTime = ordCancel.SendingTime;
		ordCancel.SecurityType = "FUT";
		ordCancel.CxlType = "";
		return ordCancel;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.ClientID = order.SenderSubID;
		order.TransactTime = order.SendingTime;
		order.SecurityType = "FUT";
		
		return order;
	}

}
