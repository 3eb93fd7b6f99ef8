package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * Purpose: Used to translate orders like OrdType and Rule80A
 */
public class LEGGFTInboundOrderTranslator extends com.brirador.config.AbstractTranslator {
  /**
   * subclass should override the method to
   * 1) place any code that's specific to the interface based on the specific Execution.
   */
  public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception {
    // The order comes from the inbound ticket. With no ticket, or a ticket without an order, the
    // execution is returned unchanged and gets no deliver-to values.
    Ticket t = Inbox.getInstance().getInboundTicket(exec.TicketID);
    ZOrder order = (t == null) ? null : t.getOrder();
    
	if (order != null) {
      exec.OrdType = order.OrdType;
      exec.Rule80A = order.Rule80A;
	  
	  exec.setDeliverToCompID("CLIENTTEST");
	  exec.setDeliverToSubID("TESTCT");
      Log.debug("LABFTInboundOrderTranslator", "setExecutionSpecificData", "Execution translated: " + exec.ExecID);
    }

    return exec;
  }
  
  /**
   * subclass should override the method to
   * 1) place any code that's specific to the interface based on the specific CancelReject.
   */
  public com.brirador.message.CancelReject setCancelRejectSpecificData(com.brirador.message.CancelReject cr) 
  throws Exception
  {
	  // Unlike executions, cancel rejects always get the deliver-to values, whether or not an
	  // inbound ticket exists.
	  cr.setDeliverToCompID("CLIENTTEST");
	  cr.setDeliverToSubID("TESTCT");
      Log.debug("LABFTInboundOrderTranslator", "setCancelRejectSpecificData", "CancelReject translated: " + cr.getClOrdID());
	  
	  return cr;
  }
}
