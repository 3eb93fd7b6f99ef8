/*
 * Sets DeliverToSubID 'CX' on outbound orders, replaces and cancels, working on a copy, before the
 * parent translator runs. Executions are filled in from the outbound order they belong to. For
 * orders and replaces, a peg difference of exactly zero is replaced by NaN, which the log
 * describes as suppressing tag 211.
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

public class CuttoneBBSSTranslator extends BroadCortTranslator
{
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Changes are made on the result of copy(), not on the passed-in message.
		ord = (OrderCancel) ord.copy();
		ord.setDeliverToSubID("CX");
		return super.setOrderCancelSpecificData(ord);
	}


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord = (OrderReplace) ord.copy();
		ord.setDeliverToSubID("CX");
		if (ord.PegDifference == 0.0) {
			Log.notice(this.getClass().getName(), "setOrderSpecificData", "Suppressing tag 211");
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord = (ZOrder) ord.copy();
		ord.setDeliverToSubID("CX");
		if (ord.PegDifference == 0.0) {
			Log.notice(this.getClass().getName(), "setOrderSpecificData", "Suppressing tag 211");
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// The ticket ID is replaced by the outbound ticket ID mapped from the incoming key, and
		// the outbound ticket store then supplies the order whose SenderSubID becomes TargetSubID.
		// Without a ticket or order, TargetSubID keeps its value. The execution is returned
		// without going through the parent translator.
		exec.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
			ZConnection instance = ZConnection.getInstance();
			Ticket outboundTicket = instance.getTicketStore().get(exec.TicketID);
			ZOrder order = (outboundTicket == null) ? null : outboundTicket.getOrder();
			if (order != null)
				exec.TargetSubID = order.SenderSubID;
			return exec;
	}

}
