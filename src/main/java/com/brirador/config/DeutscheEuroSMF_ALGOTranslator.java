/*
 * Adds to the DMA translator's replace and cancel handling by carrying user defined field 5848
 * over from the original order. After the parent has translated the message, the ticket is looked
 * up in the ticket store by the message's TicketID. That order's value for the field is then set
 * on the outgoing message, while new orders and executions use the parent's handling.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class DeutscheEuroSMF_ALGOTranslator extends DeutscheEuroSMF_DMATranslator {

	final static public String EMPTY="";
	final static public int    UDF_TAG=5848;

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// The parent runs first, so the field is added to its result, and the ticket lookup uses
		// the TicketID as the parent left it.
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		//retrieve ZOrder
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		// With no stored ticket, the parent's result goes out without the field copied; the error
		// is logged with an empty method name.
		if (t == null) {
			Log.error(this.getClass().getName(), "", "orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}
		
		ZOrder orig = t.getOrder();		
		//Keep the UDF the same with incoming order
		if (orig != null)
		  ord.setUserDefinedField(UDF_TAG, orig.getUserDefinedField(UDF_TAG));
		
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {		
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		
		//retrieve ZOrder
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(this.getClass().getName(), "", "orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}
		
		ZOrder orig = t.getOrder();		
		//Keep the UDF the same with incoming order
		if (orig != null)
		  ord.setUserDefinedField(UDF_TAG, orig.getUserDefinedField(UDF_TAG));
		 
		return ord;
	}
		
}
