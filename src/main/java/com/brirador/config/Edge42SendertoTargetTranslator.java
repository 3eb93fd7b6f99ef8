/*
 * Rewrites inbound execution and cancel-reject messages in place so they refer to the outbound
 * order's ticket and reply to whoever sent it. Both methods map the incoming ticket ID key to the
 * outbound ticket ID, look that ticket up in the connection's ticket store, and copy the stored
 * order's SenderSubID into TargetSubID; a missing ticket is logged and the message returned with
 * only its ticket ID changed.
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
import com.brirador.utils.TicketCollection;

public class Edge42SendertoTargetTranslator extends BroadCortTranslator {

    public Edge42SendertoTargetTranslator()
    {
		Log.notice( className, "Edge42SendertoTargetTranslator()", getVersion()+" - 3/29/2007");
	}
	
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
   		TicketIDMapper ticketIDMapper = TicketIDMapper.getInstance();
   		// TicketID is overwritten before the lookup, so even an unmatched message leaves with the
   		// mapped ID.
   		exec.TicketID = ticketIDMapper.getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );

   		TicketCollection ticketStore = ZConnection.getTicketStore();
   		Ticket ticket = ticketStore.get( exec.TicketID );
   		
   		if( ticket == null ) {
   			Log.error( className, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID );
   			return exec;
   		}
   			
   		ZOrder order = ticket.getOrder();
   		if( order != null )
   			exec.TargetSubID = order.SenderSubID;

    	return exec;	
    }	


    public CancelReject setCancelRejectSpecificData(CancelReject canReject)
    {
   		TicketIDMapper ticketIDMapper = TicketIDMapper.getInstance();
   		canReject.TicketID = ticketIDMapper.getOutboundOrderTicketID( canReject.getIncomingTicketIdMapKey() );


   		TicketCollection ticketStore = ZConnection.getTicketStore();
   		Ticket ticket = ticketStore.get( canReject.TicketID );
   		
   		if( ticket == null ) {
   			Log.error( className, "setExecutionSpecificData", "orig ticket is null TicketID "+canReject.TicketID );
   			return canReject;
   		}
   			
   		ZOrder order = ticket.getOrder();
   		if( order != null )
   			canReject.TargetSubID = order.SenderSubID;

    	return canReject;
    }	

    public String getVersion() { return "4.0.1";}

    /**
     * Field initializers run before the constructor body, so this runtime class name is already
     * set when the constructor logs.
     */
    private final String className = this.getClass().getName();
}
