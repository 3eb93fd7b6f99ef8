package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * 
 * This Translator is applied when a user connects to Edge via Std42 FIX.  This will ensure
 * that we use the correct data for required NON FIX 4.2 fields.
 *
 * 
 */
public class EdgeStd42Translator extends AbstractTranslator
{
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// TransactTime is filled from SendingTime, so both carry the same timestamp.
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
		throws Exception
	{
		ordReplace.TransactTime = ordReplace.SendingTime;
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
		throws Exception
	{
		ordCancel.TransactTime = ordCancel.SendingTime;
		// CxlType is blanked on every cancel, whatever the client sent.
		ordCancel.setCxlType("");
		return ordCancel;
	}
}
