/*
 * Rejects inbound orders and allocations whose persisted string form is longer than 8000
 * characters, sending the reject back at once over the FIX connection and returning null in place
 * of the message. Messages within the limit are handed to the base translator unchanged. Orders
 * are rejected with an execution built from a ticket wrapping the order, and allocations with an
 * allocation ack built here.
 */
package com.brirador.config;

import com.brirador.base.Allocation;
import com.brirador.base.Ticket;
import com.brirador.message.AllocationAck;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.format.Dates;

public class InboundOrderFixMsgSizeValidationTranslator extends AbstractTranslator
{

	public static final String REJECT_REASON = "Message size is too large";
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// The test is strictly greater, so a persist string of exactly 8000 characters passes and
		// one of 8001 is rejected.
		if (order.toPersistString().length() > 8000)
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData", "Message size exceeds 8000 characters. The order will be rejected. OrderID : " + order.getClOrdID() + " Symbol :" + order.getSymbolWithSuffix());
			// The ticket here only serves to build the reject execution for this order.
			Ticket ticket = new Ticket(order);
			Execution exec = ticket.createOrderReject(REJECT_REASON);
			ZConnection.getInstance().getFixConnection().sendMessage(exec);
			// Returning null instead of the order means this translator passes nothing on for the
			// rejected message.
			return null;
		}
		return super.setOrderSpecificData(order);
	}
	@Override
	public Allocation setAllocationSpecificData(Allocation allocation) throws Exception 
	{
		if (allocation.toPersistString().length() > 8000)
		{
			Log.notice(this.getClass().getName(), "setAllocationSpecificData", "Message size exceeds 8000 characters. The Allocation will be rejected. AllocID : " + allocation.getAllocID());
			AllocationAck allocationAck = getAllocationReject(allocation);
			ZConnection.getInstance().getFixConnection().sendMessage(allocationAck);
			return null;
		}
		return super.setAllocationSpecificData(allocation);
	}

	private AllocationAck getAllocationReject(Allocation allocation)
	{
		// The ack keeps the allocation's ID so the sender can match the reject to its request, and
		// takes fresh UTC transact time and trade date values.
		AllocationAck returnValue = new AllocationAck();
		returnValue.setAllocID(allocation.getAllocID());
	    returnValue.setTransactTime(Dates.getFixUtcTimestamp());
	    // sender and target are swapped for the reply
	    returnValue.setUserDefinedField(50, allocation.getTargetSubID());
	    returnValue.setUserDefinedField(49, allocation.getTargetCompID());
	    returnValue.setUserDefinedField(57, allocation.getSenderSubID());
	    returnValue.setUserDefinedField(56, allocation.getSenderCompID());
	    // The reject code, status and reason text are fixed, so every oversized allocation gets
	    // the same reply apart from IDs and times.
	    returnValue.setAllocRejCode("7");
	    returnValue.setText(REJECT_REASON);
	    returnValue.setAllocStatus("1");
	    returnValue.setTradeDate(Dates.getFixUtcDate());
	    return returnValue;
	}
}
