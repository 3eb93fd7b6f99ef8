/*
 * Follows the same flow as HydeParkARCALimeTranslator but with user-defined field 9014. Each
 * handler sets that field to "Y" and delegates to Fix42Translator. Replaces and cancels also drop
 * OrderQty when it equals the quantity of the order stored for their TicketID. The constructor
 * logs the string from getVersion.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class HydeParkINETLimeTranslator extends Fix42Translator
{

	public HydeParkINETLimeTranslator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.3_02-13-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.setUserDefinedField(9014, "Y");
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.setUserDefinedField(9014, "Y");

		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder order = outboundTicket.getOrder();

		// A cancel for 100 against a stored 100 goes out with OrderQty NaN; the ticket must be in
		// the store.
		if (Quant.equals(order.getOrderQuantity(), ord.getOrderQuantity()))
		{
			ord.setOrderQty(Double.NaN);
		}

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setUserDefinedField(9014, "Y");

		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder order = outboundTicket.getOrder();

		if (Quant.equals(order.getOrderQuantity(), ord.getOrderQuantity()))
		{
			ord.setOrderQty(Double.NaN);
		}

		return super.setOrderCancelSpecificData(ord);
	}

}
