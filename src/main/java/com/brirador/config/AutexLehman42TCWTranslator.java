/*
 * Sets DeliverToSubID to LCX on every outgoing new order, replace and cancel before
 * Fix42Translator handles it. On incoming cancel rejects, an OrdStatus of 8 is blanked before the
 * parent handles them.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexLehman42TCWTranslator extends Fix42Translator
{
    /**
     * Protected and non-final, so a subclass can assign another value before the outgoing methods
     * read it.
     */
    protected String DeliverToSubID = "LCX"; 

    public AutexLehman42TCWTranslator() 
    {
        super();
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderCancelSpecificData(ord);
    }


    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {

    	// OrdStatus must be non-null here; any value other than 8 passes to the parent unchanged.
    	if (cancelReject.OrdStatus.equals("8")) {
    		cancelReject.OrdStatus = "";
    	}
        return super.setCancelRejectSpecificData(cancelReject);
    }
}
