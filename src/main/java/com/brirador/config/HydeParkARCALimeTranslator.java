/*
 * Tags orders, replaces and cancels with user-defined field 9011 set to "Y", then passes them to
 * Fix42Translator. Replaces and cancels also compare their quantity with the order stored under
 * the same TicketID in ZConnection's ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class HydeParkARCALimeTranslator extends Fix42Translator
{

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.setUserDefinedField(9011, "Y");
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.setUserDefinedField(9011, "Y");

		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder order = outboundTicket.getOrder();

		// Equal quantities, say 200 and 200, turn OrderQty into NaN; a changed quantity is sent as
		// is. The lookup result is used without a null check, so the store must hold this
		// TicketID.
		if (Quant.equals(order.getOrderQuantity(), ord.getOrderQuantity()))
		{
			ord.setOrderQty(Double.NaN);
		}

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setUserDefinedField(9011, "Y");

		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder order = outboundTicket.getOrder();

		if (Quant.equals(order.getOrderQuantity(), ord.getOrderQuantity()))
		{
			ord.setOrderQty(Double.NaN);
		}

		return super.setOrderCancelSpecificData(ord);
	}

}
