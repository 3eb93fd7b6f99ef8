/*
 * Adds ExecInst "k" to new orders and replaces and returns them directly, so LavaTranslator's
 * handling of those two message types is not applied. Executions still go through the base class.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CLBKSWPLavaTranslator extends LavaTranslator
{

    @Override
    public TicketMessage setExecutionSpecificData(Execution e) throws Exception
    {
        // Passes the execution straight through to LavaTranslator with no change.
        return super.setExecutionSpecificData(e);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception
    {
        o.ExecInst = "k";
        return o;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder o) throws Exception
    {
        o.ExecInst = "k";
        return o;
    }
}
