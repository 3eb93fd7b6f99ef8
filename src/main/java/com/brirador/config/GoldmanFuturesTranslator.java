/*
 * Sets each outgoing new order, replace and cancel's TransactTime to its SendingTime and returns
 * the same object, with cancels also getting an empty CxlType. None of the three overrides calls
 * the parent, so AbstractTranslator's versions of these methods add nothing here.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Adding TransactTime for ZOrder, OrderReplace and OrderCancel
 */
public class GoldmanFuturesTranslator extends AbstractTranslator {

    public GoldmanFuturesTranslator() {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ordReplace) throws Exception {
        ordReplace.TransactTime = ordReplace.SendingTime;
        return ordReplace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ordCancel) throws Exception {
        ordCancel.CxlType = "";
        ordCancel.TransactTime = ordCancel.SendingTime;
        return ordCancel;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder order) throws Exception {
        order.TransactTime = order.SendingTime;
        return order;
    }
}
