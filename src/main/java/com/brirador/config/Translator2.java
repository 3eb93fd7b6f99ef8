/*
 * Copies the order ID into OrigClOrdID on every outbound replace and every execution. Replaces
 * read the OrderID field directly; executions read it through getOrderID.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;

public class Translator2 extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.OrigClOrdID = ord.OrderID;
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution ex) throws Exception
    {
        ex.OrigClOrdID = ex.getOrderID();
        return ex;
    }
}
