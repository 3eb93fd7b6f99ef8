/*
 * Rewrites inbound executions and cancel rejects so their sub-IDs mirror the order they answer.
 * Both handlers follow the same path: map the incoming ticket key to the outbound ticket ID
 * through the shared TicketIDMapper, fetch the stored ticket from the ZConnection ticket store,
 * and, when the ticket and its order exist, put the order's SenderSubID into TargetSubID and its
 * TargetSubID into SenderSubID.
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

/** Swaps SenderSubID and TargetSubID of the original order on executions and cancel rejects
 */
 public class HBKSendertoTargetTranslator extends BroadCortTranslator {


	 
	
	public  HBKSendertoTargetTranslator()
	{
		Log.notice(className,"HBKSendertoTargetTranslator()", getVersion() + " - 4/04/2007");		
	}
	public TicketMessage setExecutionSpecificData (Execution  exec) throws Exception {
		// TicketID is overwritten first, so the store lookup and anything downstream see the
		// outbound ID rather than the incoming key.
		exec.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket= ZConnection.getTicketStore().get(exec.TicketID);
		if(ticket ==null)
		{
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+  exec.TicketID);
			// With no stored ticket, the execution is returned with only TicketID changed; the
			// sub-IDs stay as received.
			return exec;
		}
		ZOrder origOrd =ticket.getOrder();
		if(origOrd!=null)
		{
			exec.TargetSubID=origOrd.SenderSubID;
			exec.SenderSubID =origOrd.TargetSubID;

		}			
		return exec;
	}

	

	public CancelReject setCancelRejectSpecificData(CancelReject canReject)
	{
		canReject.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(canReject.getIncomingTicketIdMapKey());
		Ticket ticket= ZConnection.getTicketStore().get(canReject.TicketID);
		if(ticket ==null)
		{
				Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+  canReject.TicketID);
				return canReject;
		}

		ZOrder origOrder = ticket.getOrder();
		if(origOrder!= null)
		{
			canReject.TargetSubID=origOrder.SenderSubID;
		    canReject.SenderSubID=origOrder.TargetSubID;

			
		}			
		return canReject;
		
	}


    public String getVersion()
	{
		return  "4.0.1";
	}
   
    private final String className = this.getClass().getName();
}
