/*
 * Runs the parent translator first on each outgoing new order, replace and cancel, then sets
 * DeliverToSubID to CB on the result. Because CB is written last, it wins over any DeliverToSubID
 * the parent set.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class AutexHBKToCitiCBTranslator extends AutexToCitiIIGTranslator
{
    /**
     * Overrides DeliverToSubID on outgoing messages to CB
     *
     */

    public AutexHBKToCitiCBTranslator()
    {
        super();
        Log.notice(getClass().getName(), "AutexHBKToCitiCBTranslator()", "02/28/2008");

    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // The cast requires the parent to return a ZOrder; any other TicketMessage subtype would
        // throw ClassCastException here.
        order = (ZOrder)super.setOrderSpecificData(order);
        order.setDeliverToSubID("CB");
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        ordReplace = (OrderReplace)super.setOrderReplaceSpecificData(ordReplace);
        // Set after the parent returns, so it overrides the parent's value.
        ordReplace.setDeliverToSubID("CB");
        return ordReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
    {
        // Same order of steps: the parent runs first, then CB is written on the returned cancel.
        ordCancel = (OrderCancel)super.setOrderCancelSpecificData(ordCancel);
        ordCancel.setDeliverToSubID("CB");
        return ordCancel;
    }

}
