/*
 * Adjusts outgoing new, replace and cancel messages, and incoming executions and cancel rejects,
 * for one destination. Each outbound hook works on the object returned by copy(), sets
 * TransactTime from SendingTime and a fixed SenderSubID, and returns that object. Each inbound
 * hook first maps the incoming ticket key to the outbound ticket ID, then looks that ticket up in
 * the ticket store of ZConnection. It then echoes the original order's SenderSubID back as
 * TargetSubID.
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

public class BATSTranslator extends AbstractTranslator {
    
	/**
	 * Runtime class name, so a subclass logs under its own name rather than this one.
	 */
	private final String className = this.getClass().getName();
	
    public BATSTranslator() {
        super();
        Log.notice(className, "BATSTranslator()", "Version 4.3 05/21/2007"); 
    }

    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

	    // The parameter is reassigned to the copy, so every later write lands on the object that
	    // is returned.
	    ordReplace = (OrderReplace)ordReplace.copy();
	    ordReplace.TransactTime = ordReplace.SendingTime;
	    ordReplace.SenderSubID = "0001";
	    return (ordReplace);
	}

    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
	    ordCancel = (OrderCancel)ordCancel.copy();
	    ordCancel.TransactTime = ordCancel.SendingTime;
	    ordCancel.setCxlType("");
	    ordCancel.SenderSubID = "0001";
	    return (ordCancel);
	}

    @Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder)order.copy();
	    order.TransactTime = order.SendingTime;
	    order.SenderSubID = "0001";
		return (order);
	}
	
	@Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	
    	// The store lookup below uses this mapped outbound ID, so the mapping has to run first.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

    	Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		// With no stored ticket the error is logged, and the execution goes back with only its
		// TicketID changed.
		if (ticket == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
		    return exec;
		}
    	
		ZOrder order = ticket.getOrder();
		if (order != null) {
		   exec.TargetSubID = order.SenderSubID;
		}
		
		return (exec);
   }

   @Override
public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

    	cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

      	Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
		    return cancelReject;
		}
		
    	cancelReject.TargetSubID = t.getOrder().SenderSubID;
    	
		return (cancelReject);
   }

};
