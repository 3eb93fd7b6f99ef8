/*
 * Handles a Citi ARCA route on top of Autex42_SecurityID_Translator. Outgoing orders, replaces and
 * cancels get DeliverToSubID "ARCA" before the parent runs. Incoming executions and cancel rejects
 * are re-keyed through TicketIDMapper to the outbound order's ticket ID and addressed back to that
 * order's SenderSubID. The two inbound handlers return without calling the parent.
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

public class AutexCitiARCA_SecurityID_Translator extends Autex42_SecurityID_Translator {

 /**
  * Protected and not final, so a subclass can assign a different route value.
  */
 protected String DeliverToSubID = "ARCA";

 public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	ord.setDeliverToSubID(DeliverToSubID);
	return super.setOrderSpecificData(ord);
 }

 public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	ord.setDeliverToSubID(DeliverToSubID);
	return super.setOrderReplaceSpecificData(ord);
 }

 public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	ord.setDeliverToSubID(DeliverToSubID);
	return super.setOrderCancelSpecificData(ord);
 }
//----------
 public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
	// The mapped ID replaces the incoming TicketID before the store lookup, so the lookup finds
	// the outbound order's ticket.
	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
		exec.getIncomingTicketIdMapKey());

	//return the report to the original order's sender sub ID
	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	// With no ticket under the mapped ID, TargetSubID keeps its incoming value.
	if (t != null)
	   exec.TargetSubID = t.getOrder().SenderSubID;
	return exec;
 }

 public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
	cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
		cancelReject.getIncomingTicketIdMapKey());

	//return the reject to the original order's sender sub ID
	Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
	if (t != null)
	   cancelReject.TargetSubID = t.getOrder().SenderSubID;
	return cancelReject;
 }

  public String getVersion(){
	  return "4.0_1";
  }

}//class
