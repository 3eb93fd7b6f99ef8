/*
 * Adjusts inbound executions before use. It maps the incoming key to the outbound ticket ID, looks
 * up that ticket, and reports status 5 instead of 0 once the ticket has a nonempty status.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class MiletusTranslator extends AbstractTranslator {
    /**
     * A ticket whose status equals this empty string counts as not yet acknowledged.
     */
    private static final String UNACKNOWLEDGED = "";
    
    public MiletusTranslator() {
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) {
        // TicketID is overwritten before the lookup, so the returned execution carries the
        // outbound ID even when no ticket is found.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
        // an already acknowledged ticket turns a status 0 execution into status 5
        if (ticket != null && !ticket.getStatus().equals(UNACKNOWLEDGED) && exec.OrdStatus.equals("0")) {
            exec.OrdStatus = "5";
        }

        return exec;
    }
        
}
