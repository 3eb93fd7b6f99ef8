/*
 * Reuses the ISLDTranslator rules but first stamps the broker code "DOTY" on each message. New
 * orders and replaces then go to the parent, while cancels return without any parent processing.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class INETListedTranslator extends ISLDTranslator
{

    final String execBroker = "DOTY";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // ExecBroker is set before delegating, so the parent works on a message that already
        // carries this broker.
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
