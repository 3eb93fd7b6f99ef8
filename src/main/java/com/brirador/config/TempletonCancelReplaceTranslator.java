/*
 * For cancel and replace requests, looks up the stored ticket by the request's TicketID and takes
 * ExDestination from that ticket's original order. When the value is non-empty, it is copied into
 * user-defined field 100 on the request. The value is logged and the same request is returned.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class TempletonCancelReplaceTranslator extends AbstractTranslator{

	public TempletonCancelReplaceTranslator(){
		Log.notice(this.getClass().getName(),"TempletonCancelReplaceTranslator()","Version 4.0 07/18/2007");
	}
	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
	{
		// Take ExDestination from the Parent Order and add it to the OCR
		Ticket ticket = ZConnection.getTicketStore().get(orderCancel.TicketID);
	
		ZOrder originalOrder = ticket.getOrder();
		String exDestination = originalOrder.ExDestination;
		// A null or empty ExDestination leaves field 100 unset.
		if (exDestination != null && exDestination.length() > 0)
		{
			orderCancel.setUserDefinedField(100, exDestination);
		}
		
		// Logged whether or not the field was set, so a null value shows up in the log.
		Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", "exDestination = " + exDestination);
		
		return orderCancel;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderRepalce)
	{
		// Take ExDestination from the Parent Order and add it to the OCR
		Ticket ticket = ZConnection.getTicketStore().get(orderRepalce.TicketID);
	
		ZOrder originalOrder = ticket.getOrder();
		String exDestination = originalOrder.ExDestination;
		// Same rule as for cancels: only a non-empty ExDestination is stamped.
		if (exDestination != null && exDestination.length() > 0)
		{
			orderRepalce.setUserDefinedField(100, exDestination);
		}
		
		Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "exDestination = " + exDestination);
		
		return orderRepalce;
	}
}
