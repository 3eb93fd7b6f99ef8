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

/**
 * 
 * This translator should only be used when the user has persisted multi sessions
 * on a single Edge. The individual sessions should be segregated by using a 
 * userSenderSub field on each order/request. The senderSub will also be 
 * configured on Edge, however this should not be set. This translator is required
 * so that Edge does not populate the message with the senderSub configured on edge,
 * instead we set the senderSub ourselves to match the users request senderSub.
 * If Edge hooks into the ticket at this point it will find the user provided senderSub.
 * 
 *
 */
public class EdgeSenderSubTranslator extends AbstractTranslator
{
    
    /**
     * User-defined tag carrying the SenderSubID of the user's session.
     */
    private static final int SENDER_SUB_TAG = 7050;

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
	    // Only a non-empty tag value overrides; otherwise the order is returned as given, without
	    // a copy.
	    if(ord.getUserDefinedField(SENDER_SUB_TAG) != null && ord.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
	    {
	        // The copy leaves the tag on the caller's order; replaces and cancels read it back
	        // from the original order in the ticket store.
	        ord = (ZOrder)ord.copy();
	        ord.SenderSubID = ord.getUserDefinedField(SENDER_SUB_TAG);	     
	        // Blanked on the copy so the value is carried only in SenderSubID.
	        ord.setUserDefinedField(SENDER_SUB_TAG, "");
	    }
	    
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)	throws Exception
	{
	    // The senderSub comes from the original order, not the request, so every message of one
	    // order uses the same session.
	    final Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null){
        	Log.info("", "setOrderReplaceSpecificData","orig ticket is null for TicketID " + ord.TicketID);
            // Without a ticket the request is returned with whatever SenderSubID it already
            // carries.
            return ord;
        }
	    ZOrder originalOrder = t.getOrder();
	    
	    if(originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null && originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
	        ord = (OrderReplace)ord.copy();
	        ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);     
            ord.setUserDefinedField(SENDER_SUB_TAG, "");                    
        }
		
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
	    final Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
	    if(t == null){
	    	Log.info("", "setOrderCancelSpecificData","orig ticket is null for TicketID " + ord.TicketID);
	        return ord;
	    }
	    ZOrder originalOrder = t.getOrder();
	    
	    if(originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null && originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0)
        {
	        ord = (OrderCancel)ord.copy();
	        ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);     
            ord.setUserDefinedField(SENDER_SUB_TAG, "");
        }
		
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// The ticket store is keyed by the outbound order ticket ID, so the incoming ID is mapped
		// first.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
        	Log.error("", "setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        
        // The response goes back to the session that sent the order: its SenderSubID becomes
        // TargetSubID.
        exec.TargetSubID = t.getOrder().SenderSubID;
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        final Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null)
        {
        	Log.error("", "setCancelRejectSpecificData","orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        
        cancelReject.TargetSubID = t.getOrder().SenderSubID;		
		return cancelReject;
	}
	

}
