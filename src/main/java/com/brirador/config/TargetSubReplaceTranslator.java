package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * This translator replaces the TargetSubID on executions and cancel rejects with the SenderSubID
 * of the order stored for the mapped outbound ticket.
 */

public class TargetSubReplaceTranslator extends AbstractTranslator {
	
	final String className = this.getClass().getName();
	/**
	 * Replace Target Sub ID on Execution messages with the SenderSubID of the stored order.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
		
		// TicketID is overwritten with the mapped outbound ticket ID before the lookup. It stays
		// overwritten even when no ticket is found.
		exec.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		
	    // With no stored ticket, TargetSubID is left as received.
	    if(t != null){
	    	
	    	Log.debug(className , "setExecutionSpecificData", "b4 replacing targetsub = " + exec.TargetSubID + "on orderid = " + exec.getOrderID());
	    	exec.TargetSubID = t.getOrder().SenderSubID;
	    	Log.debug(className , "setExecutionSpecificData" , "after replacing targetsub = " + exec.TargetSubID + "on orderid = " + exec.getOrderID());
	    }
	    
	    return exec;
		 	
	}
	
	 /** 
	 * Replace Target Sub ID on CancelReject messages with the SenderSubID of the stored order.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{
		
		// Same mapping as for executions: TicketID is replaced first, and TargetSubID changes only
		// when the ticket exists.
		cancelReject.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		
	    if(t != null){
	    	
	    	Log.debug(className , "setCancelRejectSpecificData", "b4 replacing targetsub = " + cancelReject.TargetSubID + "on orderid = " + cancelReject.getOrderID());
	    	cancelReject.TargetSubID = t.getOrder().SenderSubID;
	    	Log.debug(className , "setCancelRejectSpecificData" , "after replacing targetsub = " + cancelReject.TargetSubID + "on orderid = " + cancelReject.getOrderID());
	    }
	    
	    return cancelReject;
	}

	
	
}
