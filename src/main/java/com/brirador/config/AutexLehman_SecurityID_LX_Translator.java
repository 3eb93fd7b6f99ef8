/*
 * Runs each order, replace and cancel through the parent first and then overwrites DeliverToSubID
 * with "LX". The parent unconditionally sets "DTM" itself, so setting the value after the super
 * call is what makes "LX" final.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexLehman_SecurityID_LX_Translator extends AutexLehman_SecurityID_Translator {

    /**
     * Hides the parent's same-named field. The parent's methods still read their own "DTM" value.
     */
    protected String DeliverToSubID = "LX";

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The cast expects the parent to return the same message type it received.
        ord = (ZOrder) super.setOrderSpecificData(ord);
        ord.setDeliverToSubID(DeliverToSubID);
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        ord.setDeliverToSubID(DeliverToSubID);
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        ord.setDeliverToSubID(DeliverToSubID);
        return ord;
    }
}
