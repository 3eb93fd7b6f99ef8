/*
 * Extends the MSDW futures translation by setting TargetSubID from the remote table's sub-ID for
 * the order's destination. New orders use their own destination name; replaces and cancels fetch
 * the original ZOrder from the ticket store by TicketID and use its destination. Because this runs
 * after the parent, it overrides any TargetSubID the parent took from its CSV map.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Sets TargetSubID from the remote table entry of the order's destination.
 */
public class GSAM_MSDW_AlgoTranslator extends GSAM_MSDW_FuturesTranslator{
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		String destinationname = ord.getDestinationName();
		String targetSubID = ZConnection.getInstance().getRemoteTable().getSubId(destinationname);
		ord.TargetSubID = targetSubID;
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		// Precondition: the ticket store must hold a ticket for this TicketID, since getOrder is
		// called on the result without a null check.
		Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder origOrder = ticket.getOrder();
		String destinationname = origOrder.getDestinationName();
		String targetSubID = ZConnection.getInstance().getRemoteTable().getSubId(destinationname);
		ord.TargetSubID = targetSubID;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder origOrder = ticket.getOrder();
		String destinationname = origOrder.getDestinationName();
		String targetSubID = ZConnection.getInstance().getRemoteTable().getSubId(destinationname);
		ord.TargetSubID = targetSubID;
		return ord;
	 }
}
