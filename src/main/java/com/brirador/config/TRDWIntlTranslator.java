/*
 * Adjusts replace and cancel messages by copying the security identification, and for replaces
 * also ExDestination, from the original order stored under the message's ticket id.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class TRDWIntlTranslator extends BroadCortTranslator {

	/**
	 * Works on a copy and returns it without calling the parent's replace handling; a missing
	 * ticket or order leaves the copy unchanged.
	 */
	@Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
	    OrderReplace  ordReplace      = (OrderReplace)order.copy();
        Ticket       t                = (Ticket) ZConnection.getTicketStore().get(ordReplace.TicketID);
        if (t != null) {
            ZOrder      orig         = t.getOrder();
            
            if (orig != null) {
            	ordReplace.IDSource = orig.IDSource;
                ordReplace.SecurityID = orig.SecurityID;
                ordReplace.ExDestination = orig.ExDestination;
            }
        }
        return ordReplace;             
	}
	
	/**
	 * Same as the replace path but without ExDestination; the copy is returned without the
	 * parent's cancel handling.
	 */
	@Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) { 
	    OrderCancel  ordCancel      = (OrderCancel)order.copy();
        Ticket       t                = (Ticket) ZConnection.getTicketStore().get(ordCancel.TicketID);
        if (t != null) {
            ZOrder      orig         = t.getOrder();
            
            if (orig != null) {
            	ordCancel.IDSource = orig.IDSource;
                ordCancel.SecurityID = orig.SecurityID;
            }
        }
        return ordCancel;             
	}	
}
