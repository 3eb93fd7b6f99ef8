/*
 * Fills in inbound executions and cancel rejects from the original inbound order, which is found
 * through the Inbox by TicketID. Executions take the order type, Rule80A and DeliverTo IDs from
 * the order's OnBehalfOf IDs, and their AvgPx is then formatted to four decimals. Cancel rejects
 * only get the DeliverTo IDs. Both methods return the same object they were given.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class LABFTInboundOrderTranslator extends AbstractTranslator {

	/**
	 * Number of decimal places used when formatting AvgPx on every execution.
	 */
	private static final int NDECIMALS = 4;
	
	/**
	 * constructor
	 */
	public LABFTInboundOrderTranslator() {
		String className = this.getClass().getName() ;
		Log.notice( className, "LABFTInboundOrderTranslator()", 
				"Version 4.0 05/08/2007" );
	}//end of LABFTInboundOrderTranslator
	
	/**
	 * this method appends information to an existing execution object.
	 * @param exec execution object
	 */
	public TicketMessage setExecutionSpecificData( Execution exec ) 
	throws Exception
	{
		Ticket t = Inbox.getInstance().getInboundTicket( exec.TicketID );
		// A missing ticket gives a null order, so the single check below covers both cases.
		ZOrder order = ( t == null ) ? null : t.getOrder();
    	
    	if ( order != null )
    	{	
    		exec.OrdType =  order.OrdType;   		
    		exec.Rule80A = order.Rule80A;
    		// The original order's OnBehalfOf IDs become the execution's DeliverTo IDs.
    		exec.setDeliverToCompID( order.getOnBehalfOfCompID() );
    		exec.setDeliverToSubID( order.getOnBehalfOfSubID() );

	        Log.debug ( "LABFTInboundOrderTranslator" , 
	        		"setExecutionSpecificData", 
	        		"Execution translated: " + exec.ExecID  );
    	}
    	// This sits outside the order check, so AvgPx is formatted even when no inbound ticket or
    	// order was found.
    	exec.AvgPx = Fields.format_double(exec.AvgPx, NDECIMALS);
    	
		return exec;

	}//end of setExecutionSpecificData

	/**
	 * this method appends information to an existing cancelReject object
	 * @param cr cancelReject object
	 */
	public CancelReject setCancelRejectSpecificData( CancelReject cr  )  
	throws Exception
	{
		Ticket t = Inbox.getInstance().getInboundTicket( cr.TicketID );
		
		if ( t != null )
		{	
 		   // Any exception here, such as a NullPointerException when the ticket holds no order, is
 		   // logged as critical and swallowed. The reject is then returned without the DeliverTo
 		   // IDs.
 		   try
 			{
			 	ZOrder inboundOrder = t.getOrder();
				 
			 	cr.setDeliverToCompID( inboundOrder.getOnBehalfOfCompID() );
	    		cr.setDeliverToSubID(  inboundOrder.getOnBehalfOfSubID() );
 			}
 			catch (Exception e )
 			{
		        Log.critical( "LABFTInboundOrderTranslator" , 
		        		"setCancelRejectSpecificData",
		        		"Exception caught", e );
 			}

	        // This debug line is written whether or not the DeliverTo copy above succeeded.
	        Log.debug( "LABFTInboundOrderTranslator" , 
	        		"setCancelRejectSpecificData", 
	        		"CancelReject translated: " + cr.getClOrdID() );
		}

    	return cr;
    		
	}//end setCancelRejectSpecificData
	

}//end of LABFTInboundOrderTranslator
