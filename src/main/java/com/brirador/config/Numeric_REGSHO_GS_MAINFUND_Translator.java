/*
 * Each handler stamps Account with MAINFUND and then returns whatever the parent translator
 * produces. The parent's handling therefore works on a message that already carries the account,
 * and any change it makes to Account stands.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 *        Class    :    Numeric_REGSHO_GS_MAINFUND_Translator
 *        Sets the account to MAINFUND on new orders, replaces and cancels.
 */

public class Numeric_REGSHO_GS_MAINFUND_Translator extends Numeric_REGSHO_BroadCortTranslator
{


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		      // Set before the super call on purpose; swapping the two lines would let this
		      // assignment overwrite the parent's value instead.
		      ordReplace.Account = "MAINFUND";
		      return super.setOrderReplaceSpecificData(ordReplace);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		ordCancel.Account = "MAINFUND";
		return super.setOrderCancelSpecificData(ordCancel);
	}

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
		order.Account = "MAINFUND";

		return super.setOrderSpecificData(order);
	}

}
