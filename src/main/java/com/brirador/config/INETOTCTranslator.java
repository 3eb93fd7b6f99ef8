/*
 * Stamps the broker code "STGY" on every new, replace and cancel message, then passes new orders
 * and replaces to the ISLDTranslator rules. Cancels are returned without any parent processing.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class INETOTCTranslator extends ISLDTranslator
{

    final String execBroker = "STGY";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // ExecBroker is set before delegating, so the parent sees an order already routed to this
        // broker.
        ord.ExecBroker = execBroker;
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.ExecBroker = execBroker;
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.ExecBroker = execBroker;
        return ord;
    }

}
