/*
 * Sets DeliverToSubID to DMA on every outbound order, replace and cancel, then hands the message
 * to the CUSIP-setting parent translator. Executions and cancel rejects go through the parent
 * unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;

public class ABAutexUBSDMATranslator extends ABAutex42SMFTranslator {

    /**
     * Protected and non-final, so a subclass can assign a different routing value.
     */
    protected String DeliverToSubID = "DMA";


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception {
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderSpecificData(ord);
    }
}
