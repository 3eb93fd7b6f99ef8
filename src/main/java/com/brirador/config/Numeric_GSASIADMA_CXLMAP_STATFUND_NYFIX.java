/*
 * Adds a fixed DeliverToSubID of STATFUND to new orders, replaces and cancels on top of the
 * parent's location and copy rules. Each method runs the parent first and only then sets the
 * value.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_GSASIADMA_CXLMAP_STATFUND_NYFIX extends Numeric_GSASIADMA_CXLMAP {

    /**
     * Assigned after every parent call, so no earlier step in the chain decides the
     * DeliverToSubID.
     */
    private static String tag129 = "STATFUND" ;


    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) super.setOrderSpecificData(ord);
        ord.setDeliverToSubID(tag129);
        return ord ;
    }


      @Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.setDeliverToSubID(tag129);
        return ord ;
    }



    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord) throws Exception {
        // The parent has already copied any non-empty DeliverToSubID from the original order; this
        // line overwrites it.
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord) ;
        ord.setDeliverToSubID(tag129);
        return ord ;
    }

  
}
