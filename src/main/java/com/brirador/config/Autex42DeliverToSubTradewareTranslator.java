/*
 * Changes orders and replaces in place before the sedol translation of the superclass. Executions
 * skip the superclass entirely: their ticket ID is remapped to the outbound order's ticket, and
 * that order is looked up to copy its sender sub ID.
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
import com.brirador.utils.Log;

/**
 * Clears a zero peg difference on orders and replaces, and sets the
 * TargetSubID of executions from the outbound order.
 */

public class Autex42DeliverToSubTradewareTranslator extends AutexDeliverToSub_SedolTranslator {
	
	private final String className = this.getClass().getName();
    
   
    public Autex42DeliverToSubTradewareTranslator(){    	
    	Log.notice(className, "child constructor getVersion() ", getVersion());
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
    {  		
    	// Only a peg difference of exactly 0.0 becomes NaN before the superclass runs. Any other
    	// value, negatives included, passes through.
    	if(ord.PegDifference == 0.0)
    		ord.PegDifference = Double.NaN;
    		
    	return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
		throws Exception {

    	if(ord.PegDifference == 0.0)
    		ord.PegDifference = Double.NaN;
    	
    	return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Cancels pass straight to the superclass with no change here.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {
    	
    	return super.setOrderCancelSpecificData(ord);	
    }
    
    /**
     * This is for incoming executions.
     * This sets the TargetSubID field to the SenderSubID of the outbound order.
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
    {
    	// The execution is changed in place. If the ticket or its order is missing, only the
    	// ticket ID changes and TargetSubID keeps its incoming value.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	Ticket outboundTicket = ZConnection.getTicketStore().get(exec.TicketID);
    	ZOrder order = (outboundTicket == null) ? null : outboundTicket.getOrder();
    	if(order != null){
    		exec.TargetSubID = order.SenderSubID;
    	}    
    	
    	return exec;
    }
    
    public String getVersion()
    {
    	return "04112008";
    }
}
