/*
 * Translates inbound messages for the FIX 4.0 layer of Fix40Translator. Executions and cancel
 * rejects are copied and enriched from the inbound ticket in the Inbox, while orders pass through
 * untouched. Each result's DeliverTo IDs are taken from the original order's OnBehalfOf IDs, so
 * the reply is addressed back to that order's sender.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class ITGITranslator extends Fix40Translator
{

	 public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception
    {
        Ticket t = Inbox.getInstance().getInboundTicket( exec.TicketID );
        ZOrder order = t == null ? null : t.getOrder();

        // Work is done on a copy, so the incoming execution object is left as received.
        Execution copy = (Execution)exec.copy();

        // Perform basic translation
        translate(copy);

        // Set order quantity and client order if applicable
        Execution execution = t == null ? null : t.getExecution(exec.ExecRefID);
        // execution is the earlier fill named by ExecRefID. For a cancel, the copy takes its
        // ClOrdID, last shares and last price; for a correction, only its ClOrdID. In both cases
        // the copy takes the ticket's order quantity.
        if(execution != null)
        {
          if(copy.isCancel())
          {
            copy.setOrderQty(t.getOrderQuantity());
            copy.ClOrdID = execution.ClOrdID;
            copy.setLastShares(execution.getLastQuantity());
            copy.LastPx = execution.LastPx;
          }
          else if(copy.isCorrect())
          {
            copy.setOrderQty(t.getOrderQuantity());
            copy.ClOrdID = execution.ClOrdID;
          }
        }

        if (order != null)
        {
          copy.setDeliverToCompID( order.getOnBehalfOfCompID() );
          copy.setDeliverToLocationID( order.getOnBehalfOfLocationID() );
          copy.setDeliverToSubID( order.getOnBehalfOfSubID() );
        }

        copy.OrdRejReason = -1; // clear the reject reason

        if ( copy.StopPx <= 0 )
            copy.StopPx = Double.NaN;

        Log.debug("ITGITranslator", "setExecutionSpecificData", "Execution translated: " + exec.ExecID);

        return copy;
    }

    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
    {
    	return ord;
    	
    }
    
    public CancelReject setCancelRejectSpecificData( CancelReject cr ) throws Exception 
    { 
    	Ticket t = Inbox.getInstance().getInboundTicket(cr.TicketID);
        CancelReject copy = (CancelReject)cr.copy();
        // OrigClOrdID and OrdStatus are blanked on every cancel reject, including ones with no
        // matching ticket.
        copy.OrigClOrdID = "";
        copy.OrdStatus = "";

        // Without a ticket, the copy is returned with only those two fields blanked and no basic
        // translation.
        if (t != null)
        {
          try
          {
            ZOrder inboundOrder = t.getOrder();

            copy.setDeliverToCompID( inboundOrder.getOnBehalfOfCompID() );
            copy.setDeliverToLocationID( inboundOrder.getOnBehalfOfLocationID() );
            copy.setDeliverToSubID( inboundOrder.getOnBehalfOfSubID() );
          }
          catch(Exception e)
          {
            // A failure reading the original order only skips the DeliverTo fields; translation
            // still runs.
            Log.critical("ITGITranslator","setCancelRejectSpecificData","Exception caught",e);
          }
          // Perform basic translation
          translate(copy);


          Log.debug("ITGITranslator","setCancelRejectSpecificData","CancelReject translated: " + copy.getClOrdID());
        }

        return copy;   
    }
    
}
