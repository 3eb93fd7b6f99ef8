/*
 * Sets TransactTime to SendingTime on each outbound order, replace and cancel, and returns the
 * same message object. Executions are traced back to the outbound order through the ticket ID
 * mapper and the ticket store, and receive that order's SenderSubID as TargetSubID.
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

/**
 * A class to convert TransactTime to the same as the SendingTime
 */
public class TransactTimeTranslator extends AbstractTranslator
{

	public TransactTimeTranslator()
	{
		super();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace aOrd) throws Exception
	{
		aOrd.TransactTime = aOrd.SendingTime;
		return aOrd;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel aOrd) throws Exception
	{
		aOrd.TransactTime = aOrd.SendingTime;
		return aOrd;
	}

	public TicketMessage setOrderSpecificData(ZOrder aOrd) throws Exception
	{
		aOrd.TransactTime = aOrd.SendingTime;
		return aOrd;
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// TicketID is overwritten even when no ticket is found, so later steps always see the
		// outbound ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		
		ZOrder order = t != null ? t.getOrder() : null;
		if( order != null )
		{
			exec.TargetSubID = order.SenderSubID;
		}
		return exec;
	}
}
