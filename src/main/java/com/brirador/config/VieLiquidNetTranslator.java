/*
 * Outgoing orders, replaces and cancels are returned as copies of what was received. On inbound
 * executions and cancel rejects, the handler maps the incoming key to an outbound ticket ID and
 * stores it on the message. It then looks up that ticket in the connection's ticket store and,
 * when the ticket is found, copies the originating order's SenderSubID into TargetSubID.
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

public class VieLiquidNetTranslator extends AbstractTranslator {

	protected String SENDER_SUB = "PIPR";
	
	public VieLiquidNetTranslator() {
		Log.notice(this.getClass().getName(),"constructor version", this.getVersion());
	}
	
	@Override
	public String getVersion() {
		return "4.0_2";
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder)ord.copy();
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace)ord.copy();
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel)ord.copy();
		return ord;
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		// TicketID is replaced with the mapped value before the lookup, so the execution carries
		// it whether or not a ticket is found.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t!=null) {
			exec.TargetSubID = t.getOrder().SenderSubID;
		}	
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {
		
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		// If the store has no such ticket, TargetSubID keeps whatever value the cancel reject
		// arrived with.
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t!=null) {
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}

		return cancelReject;
	}

}
