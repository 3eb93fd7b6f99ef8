/*
 * Prepares outbound order messages and routes replies back to the sender. New orders, replaces and
 * cancels pass through bct, then jrst, then the parent class, and each step gets the previous
 * step's result. For executions and cancel rejects, the outbound order ticket ID is recovered from
 * the incoming map key. The stored ticket under that ID then supplies the original order's
 * SenderSubID as TargetSubID.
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

public class AutexToCiti_SecurityID_Translator extends  Autex42_SecurityID_Translator {
  protected CitiAEUSTranslator jrst = new CitiAEUSTranslator();
  protected BroadCortTranslator bct = new BroadCortTranslator();

  public AutexToCiti_SecurityID_Translator(){
    // Logs the version once for each instance created.
    Log.notice(getClass().getName(), "constructor getVersion() ", getVersion());
  }
  
  public String getVersion(){
    return "4.0_2";
  }
  
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // Order matters: jrst sees bct's output and the parent sees jrst's. Each cast expects the
    // helper to return the message type it received.
    ord = (ZOrder)bct.setOrderSpecificData(ord);
    ord = (ZOrder)jrst.setOrderSpecificData(ord);
    return super.setOrderSpecificData(ord);
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
    ord = (OrderReplace)jrst.setOrderReplaceSpecificData(ord);
    return super.setOrderReplaceSpecificData(ord);
  }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);
    ord = (OrderCancel)jrst.setOrderCancelSpecificData(ord);
    return super.setOrderCancelSpecificData(ord);
  }
  
  /** Routes the execution back to the sender of the original order. */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    /** put back the right ticket-id **/
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    // If no ticket is stored under the remapped ID, TargetSubID keeps its incoming value and only
    // TicketID changes.
    Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
    if (t != null) exec.TargetSubID = t.getOrder().SenderSubID;
    return exec;
  }
  /** Routes the cancel reject back to the sender of the original order. */
  public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
    /** put back the right ticket-id **/
    cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
    // Same lookup as for executions: a missing ticket leaves TargetSubID as it arrived.
    Ticket t = (Ticket)ZConnection.getTicketStore().get(cr.TicketID);
    if (t != null) cr.TargetSubID = t.getOrder().SenderSubID;
    return cr;
  }
}
