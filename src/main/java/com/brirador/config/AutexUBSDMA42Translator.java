/*
 * Stamps outbound orders, replaces and cancels with a TransactTime copied from SendingTime and a
 * fixed DeliverToSubID. Each returns the message directly. Executions and cancel rejects get their
 * outbound ticket ID back and are addressed to the original order's sender.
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

public class AutexUBSDMA42Translator extends  AbstractTranslator {
  /**
   * Protected and non-final, so a subclass can assign a different value that all three order
   * methods then use.
   */
  protected String DeliverToSubID = "DMA";

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // TransactTime simply mirrors SendingTime, so SendingTime must already be set when this runs.
    ord.TransactTime = ord.SendingTime;
    ord.setDeliverToSubID(DeliverToSubID);
    return ord;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    ord.TransactTime = ord.SendingTime;
    // Cancels also get an empty CxlType in addition to the shared stamping.
    ord.setCxlType("");
    ord.setDeliverToSubID(DeliverToSubID);
    return ord;
  }
  
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    ord.TransactTime = ord.SendingTime;
    ord.setDeliverToSubID(DeliverToSubID);
    return ord;
  }
  
  /** Routes the execution back to the sender of the original order. */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    /** put back the right ticket-id **/
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    // If no ticket is stored under the remapped ID, TargetSubID keeps its incoming value.
    Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
    if (t != null) exec.TargetSubID = t.getOrder().SenderSubID;
    return exec;
  }
  
  /** Routes the cancel reject back to the sender of the original order. */
  public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
    /** put back the right ticket-id **/
    cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
    // Same fallback as executions: without a stored ticket, only TicketID is changed.
    Ticket t = (Ticket)ZConnection.getTicketStore().get(cr.TicketID);
    if (t != null) cr.TargetSubID = t.getOrder().SenderSubID;
    return cr;
  }

}
