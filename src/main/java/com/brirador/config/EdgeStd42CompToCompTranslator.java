/*
 * Builds on the Std42 translator, which fills TransactTime from SendingTime on outbound requests,
 * by adding handling for inbound executions and cancel rejects. Each report is re-keyed to the
 * outbound order ticket ID, its ticket is fetched from the shared ticket store, and the stored
 * order's SenderSubID is copied into the report's TargetSubID. When no ticket is found, the report
 * is returned with only TicketID changed.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Std42 translator for Edge that additionally sets the TargetSubID of
 * outbound executions and cancel rejects from the SenderSubID of the
 * original order.
 *
 */
public class EdgeStd42CompToCompTranslator extends EdgeStd42Translator
{
	private final String className = getClass().getName();

    public EdgeStd42CompToCompTranslator()
    {
        Log.notice(className, "Edge42SendertoTargetTranslator()", getVersion() + " - 3/29/2007");
    }

    
    /**
     * Get the target info from ticket.
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
        throws Exception
    {           
        // The store lookup on the next line uses this mapped ID, so the mapping has to come first.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
        
        if (ticket == null)
        {
        	Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        
        ZOrder order = ticket.getOrder();
        // With no stored order, TargetSubID keeps whatever value the execution arrived with.
        if(order != null)
            exec.TargetSubID = order.SenderSubID;
            
        return exec;
    }    

    
    public CancelReject setCancelRejectSpecificData(CancelReject canReject) throws Exception
    {
        
        // Same mapping and lookup as for executions, so a missing ticket leaves the reject with
        // only its TicketID replaced.
        canReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(canReject.getIncomingTicketIdMapKey());
        Ticket ticket = ZConnection.getTicketStore().get(canReject.TicketID);
        
        if (ticket == null)
        {
        	Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + canReject.TicketID);
            return canReject;
        }
        
        ZOrder order = ticket.getOrder();
        if(order != null)
            canReject.TargetSubID = order.SenderSubID;
            
        return canReject;
    }


    
    public String getVersion()
    {        
        final String version = "4.0.1"; 
        
        return version;
    }

}
