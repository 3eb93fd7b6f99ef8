/*
 * Sends orders, replaces and cancels through Fix42Translator unchanged. Executions do not go
 * through the parent: they are remapped to the outbound ticket ID, the stored ticket's original
 * ZOrder is fetched, and its destination name becomes ExecBroker on the execution.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/**
 * This will map the DestinationName to ExecBroker
 *
 */
public class Fix42DestNameTo76Translator extends Fix42Translator
{
    public Fix42DestNameTo76Translator()
    {
        super();
    }
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord = (ZOrder) super.setOrderSpecificData(ord);
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // TicketID is replaced with the outbound ID first, because the ticket store lookup on the
        // next line is keyed by it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // When no ticket is stored, the execution is returned with only TicketID changed.
        if(t != null)
        {
            ZOrder origOrder = (ZOrder)t.getOrder();
            String destinationname = origOrder.getDestinationName();
            // A null destination name keeps whatever ExecBroker the execution already had.
            if(destinationname != null)
            {
                exec.ExecBroker = destinationname;
            }
        }

        return exec;
    }
}
