/*
 * Stamps each new order, replace and cancel with a received-time user-defined field (tag -8000)
 * before handing it to the base translator. A new order uses its own sending time. A replace or
 * cancel looks up its inbound ticket in the Inbox singleton by TicketID and uses the latest
 * sending time known for that ticket.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class Inbound_SouthWestAgency_Translator extends AbstractTranslator {
	/**
	 * Negative tag number for the user-defined field that carries the received time.
	 */
	private final int RECEIVED_DATETIME_TAG = -8000;
	private final String version = "1.2-07/24/2009";

	public String getVersion() {
		return version;
	}

	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception{		
		z.setUserDefinedField(RECEIVED_DATETIME_TAG, z.getSendingTime());
		return super.setOrderSpecificData(z);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception{
		Ticket inticket = Inbox.getInstance().getInboundTicket(orderReplace.TicketID);	
		// The value comes from the stored inbound ticket, not from this replace's own sending
		// time.
		orderReplace.setUserDefinedField(RECEIVED_DATETIME_TAG, getLatestTime(inticket));
		Log.info(this.getClass().getName(), "setOrderReplaceSpecificData", "or.getUserDefinedField(RECEIVED_DATETIME_TAG) = " + orderReplace.getUserDefinedField(RECEIVED_DATETIME_TAG));
		return super.setOrderReplaceSpecificData(orderReplace);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception{
		Ticket inticket = Inbox.getInstance().getInboundTicket(orderCancel.TicketID);
		orderCancel.setUserDefinedField(RECEIVED_DATETIME_TAG, getLatestTime(inticket));
		return super.setOrderCancelSpecificData(orderCancel);
	}

	

	/**
	 * Prefers the replace matching the ticket's current ClOrdID; with no such replace it falls
	 * back to the original order's sending time.
	 */
	private String getLatestTime(Ticket t){
		OrderReplace or = t.getOrderReplace(t.getClOrdID());
		//if no orderreplace, look for orderTime
		if (or == null) {
			Log.info(this.getClass().getName(), "getLatestTime", "returning t.getOrder().getSendingTime");
			return(t.getOrder().getSendingTime());
		}
		else{
			return(or.getSendingTime());
		}
	}
}
