/*
 * Outbound orders, replaces and cancels get TransactTime from SendingTime and a blank SenderSubID.
 * Cancels also get a blank CxlType. Inbound executions and cancel rejects first have TicketID
 * remapped through TicketIDMapper, then take TargetSubID from the SenderSubID of the order stored
 * under that ticket. When no ticket is found, TargetSubID stays as received.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class SupressSenderSub42Translator extends AbstractTranslator
{
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    final String className= this.getClass().getName();
    public SupressSenderSub42Translator()
    {
    	
    }
		
    public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
    {
    	ord.TransactTime = ord.SendingTime;
    	// Order matters: TransactTime set before copy() is on the caller's message as well as the
    	// copy, while SenderSubID blanked afterwards applies only to the returned copy.
    	ord = (ZOrder)ord.copy(); // Make a copy
    	ord.SenderSubID = "";
    	return ord;    	    	
    }

	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord = (OrderReplace)ord.copy(); // Make a copy
		ord.SenderSubID = "";	
		return ord;		
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
    	ord.TransactTime = ord.SendingTime;
		// Like TransactTime, the blank CxlType is set before copy() and so also lands on the
		// caller's cancel.
		ord.setCxlType("");
    	ord = (OrderCancel)ord.copy(); // Make a copy
    	ord.SenderSubID = "";
		return ord;
	}	
	
	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception
	{
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());    	
    	// Look up the outbound order's ticket
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	
		if ( t!= null )
		{
			Log.debug(className, "setExecutionSpecificData", "b4 replacing targetsub = " + exec.TargetSubID  +  "on orderid = " + exec.getOrderID() );
			ZOrder order = t.getOrder(); 
			// Replies are addressed back to the sub-ID of the sender of the stored outbound order.
			exec.TargetSubID = order.SenderSubID;
			Log.debug(className, "setExecutionSpecificData", "after replacing targetsub = " + exec.TargetSubID +  "on orderid = " + exec.getOrderID() );
		}		
        return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception 
	{
		// Same remap and lookup as for executions; the TicketID assignment must precede the
		// ticket-store get.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if ( t!= null )
		{
			Log.debug(className, "setCancelRejectSpecificData", "b4 replacing targetsub = " + cancelReject.TargetSubID  +  "on orderid = " + cancelReject.getOrderID() );
			ZOrder order = t.getOrder(); 
			cancelReject.TargetSubID = order.SenderSubID;
			Log.debug(className, "setCancelRejectSpecificData", "after replacing targetsub = " + cancelReject.TargetSubID +  "on orderid = " + cancelReject.getOrderID() );
		}		
		
		return cancelReject;
	}
}
