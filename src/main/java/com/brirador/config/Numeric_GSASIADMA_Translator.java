/*
 * Applies the parent translator, then sets DeliverToLocationID to 101 on new orders, replaces and
 * cancels. ExDestination is cleared on new orders and replaces. Nothing is copied from the
 * original order.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_GSASIADMA_Translator extends Numeric_GSALGO_Global_Translator {


    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) super.setOrderSpecificData(ord);
        // Set after the parent call, so these values replace whatever the parent chain put in
        // these fields.
        ord.setDeliverToLocationID("101") ;
        ord.ExDestination="";
        return ord ;
    }



    @Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.setDeliverToLocationID("101") ;
        ord.ExDestination="";

        return ord ;
    }



    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord) throws Exception {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        // Cancels keep whatever ExDestination the parent left.
        ord.setDeliverToLocationID("101") ;
        return ord ;
    }



}
