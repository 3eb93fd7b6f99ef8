/*
 * Blanks TransactTime on new orders, replaces and cancels and sets the deliver-to sub-ID to
 * tag129value on all three. New orders and replaces with side 5 or 6 also get LocateReqd N and a
 * fixed string in field 5700, whatever their IDSource. No parent method is called.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_REGSHO_DMA_SuppressTransactTimeTranslator extends AbstractTranslator {

    /**
     * Sent as the deliver-to sub-ID on every message this class handles.
     */
    static final String tag129value="DMA";

    public Numeric_REGSHO_DMA_SuppressTransactTimeTranslator() {
        super();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
        ord.TransactTime = "";
        if(ord.Side.equals("5")||ord.Side.equals("6")){
            ord.LocateReqd="N";
            ord.setUserDefinedField(5700,"MSCO:BEST:GSCO:PW:DBKS");
        }
        ord.setDeliverToSubID(tag129value);
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.TransactTime = "";

        if(ord.Side.equals("5")||ord.Side.equals("6")){
            ord.LocateReqd="N";
            ord.setUserDefinedField(5700,"MSCO:BEST:GSCO:PW:DBKS");
        }
        ord.setDeliverToSubID(tag129value);

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
        ord.TransactTime = "";
        ord.setDeliverToSubID(tag129value);
        return ord;
    }
}
