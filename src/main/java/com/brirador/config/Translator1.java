/*
 * For executions whose inbound order ticket is found, copies OrderID into OrigClOrdID when
 * OrdStatus is "4", "5" or "6". All other executions pass through unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class Translator1 extends AbstractTranslator
{
    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
        String inboundTicketID = TicketIDMapper.getInstance().getInboundOrderTicketID(execution.getIncomingTicketIdMapKey());
        // The ticket only acts as a gate: none of its fields are read, but without it no field of
        // the execution changes.
        Ticket ticket = ZConnection.getInboundTicketStore().get(inboundTicketID);

        if (ticket == null)
            return execution;

        String tag39 = execution.OrdStatus;
        if (tag39.equals("4") || tag39.equals("5") || tag39.equals("6"))
        {
            execution.OrigClOrdID = execution.getOrderID();
        }

        return execution;
    }
}
