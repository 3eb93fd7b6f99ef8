/*
 * Builds on the BroadCortTranslator. Outbound orders and replaces whose PegDifference is exactly
 * zero get NaN instead, so the tag is suppressed, and each outbound message is copied before any
 * change. Executions are matched to the outbound order by ticket ID and take its SenderSubID as
 * TargetSubID.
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
 * This translator suppresses the PegDifference tag if the value is zero.
 *
 */
public class TradewareTranslator extends BroadCortTranslator
{

	public TradewareTranslator()
	{
		super();
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel aOrd) throws Exception
	{
		// Cancels are only copied; their PegDifference is passed on as is.
		aOrd = (OrderCancel)aOrd.copy();
		return super.setOrderCancelSpecificData(aOrd);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace aOrd) throws Exception
	{
		aOrd = (OrderReplace)aOrd.copy();

		// The comparison is exact: 0.0 and -0.0 are replaced, while NaN and any small nonzero
		// value such as 0.0001 pass unchanged.
		if ( aOrd.PegDifference == (double) 0 )
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData", "Suppressing tag 211");
			aOrd.PegDifference = Double.NaN;
		}
		return super.setOrderReplaceSpecificData(aOrd);
	}

	public TicketMessage setOrderSpecificData(ZOrder aOrd) throws Exception
	{
		aOrd = (ZOrder) aOrd.copy();

		if ( aOrd.PegDifference == (double) 0 )
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData", "Suppressing tag 211");
			aOrd.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(aOrd);
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		ZConnection.getInstance();
		Ticket outboundTicket = ZConnection.getTicketStore().get(exec.TicketID);
		
		// A missing ticket, or a ticket with no order, leaves TargetSubID as received, although
		// TicketID has already been remapped.
		ZOrder order = outboundTicket != null ? outboundTicket.getOrder() : null;
		if( order != null )
		{
			exec.TargetSubID = order.SenderSubID;
		}
		
		return exec;
	}
}
