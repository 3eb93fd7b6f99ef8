/*
 * Stamps new orders, replaces and cancels with one fixed DeliverToCompID and DeliverToSubID pair
 * and returns the same objects, changed in place; no other field is touched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NYFix_ARCATranslator extends AbstractTranslator {
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        ordReplace.setDeliverToCompID("TAL");
        ordReplace.setDeliverToSubID("ARCA");
        return ordReplace;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.setDeliverToCompID("TAL");
        order.setDeliverToSubID("ARCA");
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.setDeliverToCompID("TAL");
        ord.setDeliverToSubID("ARCA");
        return ord;
    }
}
