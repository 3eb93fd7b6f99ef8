/*
 * Each handler stamps Account with STATFUND before delegating to the parent translator. The
 * parent's handling sees the account already set, and whatever the parent returns is passed on
 * unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 *        Class    :    Numeric_REGSHO_GS_STATFUND_Translator
 *        Sets the account to STATFUND on new orders, replaces and cancels.
 */

public class Numeric_REGSHO_GS_STATFUND_Translator extends Numeric_REGSHO_BroadCortTranslator
{


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// Assigned before the super call, so the parent can still read or change Account.
		ordReplace.Account = "STATFUND";

		return super.setOrderReplaceSpecificData(ordReplace);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		ordCancel.Account = "STATFUND";

		return super.setOrderCancelSpecificData(ordCancel);
	}

   public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
   {
	   order.Account = "STATFUND";

	   return super.setOrderSpecificData(order);
   }

}
