/*
 * For every outgoing new order, replace and cancel, sets Account to a fixed value and
 * DeliverToSubID to KM before handing the message to the parent, which may also set LocateReqd on
 * orders and replaces.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexHBKKnightMatchTranslator extends AutexFix42Translator
{
    /**
     * Read by all three outgoing methods before the parent sees the message.
     */
    private final static String DeliverToSubID = "KM";

    public AutexHBKKnightMatchTranslator()
    {
        super();
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
		ord.Account = "20001783";
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
		ord.Account = "20001783";
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderReplaceSpecificData(ord);
    }


    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
		ord.Account = "20001783";
        ord.setDeliverToSubID(DeliverToSubID);
        return super.setOrderCancelSpecificData(ord);
    }

}
