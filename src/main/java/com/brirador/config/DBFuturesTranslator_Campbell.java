/*
 * Adds the fixed account "A0017C" to new, replace and cancel orders, on top of what
 * DeutscheBankFuturesTranslator does.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBFuturesTranslator_Campbell extends DeutscheBankFuturesTranslator{
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception{
		ordReplace.Account="A0017C";
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception{
		ordCancel.Account="A0017C";
		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception{
		// Unlike replace and cancel, the account is written here after the superclass runs, onto
		// the object it returns, not onto the argument beforehand.
		ZOrder ord = (ZOrder)super.setOrderSpecificData(order);
		ord.Account="A0017C";
		return ord;
	}

}
