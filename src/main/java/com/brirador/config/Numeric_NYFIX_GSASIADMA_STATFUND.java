/*
 * Lets the GSALGO global translator handle new orders, replaces and cancels first, then sets the
 * deliver-to location ID to 101 and the deliver-to sub-ID to STATFUND. ExDestination is emptied on
 * new orders and replaces but left alone on cancels. These values are written after the parent
 * returns, so they replace any the parent put there.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_NYFIX_GSASIADMA_STATFUND extends Numeric_GSALGO_Global_Translator{
    public Numeric_NYFIX_GSASIADMA_STATFUND() {
        super();
    }
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        ord.setDeliverToLocationID("101");
        ord.setDeliverToSubID("STATFUND");
        ord.ExDestination="";
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.setDeliverToLocationID("101");
        ord.setDeliverToSubID("STATFUND");
        ord.ExDestination="";
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        ord.setDeliverToLocationID("101");
        ord.setDeliverToSubID("STATFUND");
        return ord;
    }

}
