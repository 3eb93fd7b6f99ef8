/*
 * Sets TransactTime from SendingTime and the fixed account ACCT on every outbound order, replace
 * and cancel, blanks CxlType on cancels, and returns the same message object each time.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class TCRediTranslator extends AbstractTranslator
{
	/**
	 * Account value written onto all three message types.
	 */
	private final String ACCT = "A1";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
          ordReplace.TransactTime = ordReplace.SendingTime;		
		ordReplace.Account = ACCT;
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
	     ordCancel.TransactTime = ordCancel.SendingTime;
		ordCancel.setCxlType("");
		ordCancel.Account = ACCT;
		return ordCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
	     order.TransactTime = order.SendingTime;
		order.Account = ACCT;
		return order;
	}
}
