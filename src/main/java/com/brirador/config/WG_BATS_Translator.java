/*
 * Prepares outbound orders, replaces and cancels by copying each one, stamping TransactTime from
 * SendingTime and setting SenderSubID to a fixed value. Inbound executions and cancel rejects are
 * routed back by ticket instead: the incoming key is mapped to the outbound ticket ID, the ticket
 * is fetched from the shared ticket store, and the stored order's SenderSubID becomes TargetSubID.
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

public class WG_BATS_Translator extends AbstractTranslator
{
    private final String className = this.getClass().getName();
    public WG_BATS_Translator()
    {
        Log.notice(
            className,
            "WG_BATSTranslator()",
            "Version 1.0 10/24/2008");
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        // Works on a copy so the caller's replace keeps its own TransactTime and SenderSubID.
        ordReplace = (OrderReplace) ordReplace.copy();
        ordReplace.TransactTime = ordReplace.SendingTime;
        ordReplace.SenderSubID = "0002";
        return ordReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)throws Exception
    {
        ordCancel = (OrderCancel) ordCancel.copy();
        ordCancel.TransactTime = ordCancel.SendingTime;
        // The cancel type is cleared to an empty string on the outbound copy only.
        ordCancel.setCxlType("");
        ordCancel.SenderSubID = "0002";
        return ordCancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order)throws Exception
    {
        order = (ZOrder) order.copy();
        order.TransactTime = order.SendingTime;
        order.SenderSubID = "0002";
        return order;

    }
    public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception
	{
		Ticket ticket = null;
		ZOrder orig = null;
		// TicketID is replaced before the lookup, so even when no ticket is found the returned
		// execution carries the mapped outbound ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
		ticket = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
	
		if ( ticket != null )
		{
		   orig = (ZOrder)ticket.getOrder();
		}
		else 
		{
            Log.error(  className,
					"setExecutionSpecificData",
					"orig ticket is null TicketID "+exec.TicketID);
            return exec;
        }
		// A ticket that holds no order leaves TargetSubID untouched.
		if(orig != null)
		{
 		   exec.TargetSubID = orig.SenderSubID;
        }
        
		return exec;

	}
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) 
        throws Exception
    {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( cancelReject.getIncomingTicketIdMapKey());
        Ticket t = (Ticket)ZConnection.getTicketStore().get(cancelReject.TicketID);

		if ( t == null )
		{
            Log.error(  className,
					"setCancelRejectSpecificData",
					"orig ticket is null TicketID "+cancelReject.TicketID);
            return cancelReject;
        }

		// TargetSubID echoes the SenderSubID stored on the ticket's order, tying the reject back
		// to that order.
		cancelReject.TargetSubID = t.getOrder().SenderSubID;
        return cancelReject;
    }
   
   
}
