package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Translator for destination NYFixTrader 
 */

public class NYFixTraderTranslator extends AbstractTranslator
{
	/**
	 * DeliverToSubID for this destination
	 */
	private static final String DELIVER_TO_SUB_ID = "BOONEW";
	
	/**
	 * Set DeliverToSubID
	 * Set ClOrdID on the OrderReplace message to the one from the inbound order.
	 *  
	 * 
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) 
	throws Exception
	{
		//we set the ClOrdID of the Replace msg to be the one on the inbound order
		Ticket ticket = ZConnection.getInboundTicketStore().get(ordReplace.TicketID  );
		// Taken from the inbound ticket store. If no order is found there, the replace keeps its
		// own ClOrdID.
		ZOrder order = (ticket == null) ? null :  ticket.getOrder();
		
		if(order != null )
		{ordReplace.setClOrdID(order.getClOrdID());}
		ordReplace.setDeliverToSubID(DELIVER_TO_SUB_ID);
		// TransactTime is blanked on all three message types for this destination.
		ordReplace.TransactTime = "";
	    return ordReplace;
	}

    /** Set DeliverToSubID */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// Modifies the order in place; no copy is made.
		order.setDeliverToSubID(DELIVER_TO_SUB_ID);
		order.TransactTime = "";
		return order;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setDeliverToSubID(DELIVER_TO_SUB_ID);
		ord.TransactTime = "";
		return ord;
	}
	
}
