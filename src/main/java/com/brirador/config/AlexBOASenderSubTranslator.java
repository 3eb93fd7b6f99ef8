/*
 * Stamps outgoing orders, replaces and cancels with SenderSubID "trader01". Executions and cancel
 * rejects coming back are re-keyed to the outbound order's ticket ID. Their TargetSubID is then
 * set to the SenderSubID of the order stored on that ticket, so replies carry the sub ID recorded
 * on that stored order.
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

public class AlexBOASenderSubTranslator extends AbstractTranslator{

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Stamps a copy, so the caller's order keeps its own SenderSubID.
		ord = (ZOrder) ord.copy();
		ord.SenderSubID = "trader01";
		return ord;
	}

	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
		// Without a stored ticket the original replace is returned, uncopied and without the
		// sender sub ID.
		if ( t == null) {
			Log.info("AlexBOASenderSubTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}
		
		t.getOrder();
		
		
		ord = (OrderReplace) ord.copy();
		ord.SenderSubID = "trader01";
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
		// As with replaces, a missing ticket returns the original cancel unstamped.
		if ( t == null) {
			Log.info("AlexBOASenderSubTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}
		
		t.getOrder();
		
		
		ord = (OrderCancel) ord.copy();
		ord.SenderSubID = "trader01";
		
		return ord;
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		// Overwrites TicketID with the outbound order ticket mapped from the incoming ticket key
		// before looking the ticket up.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
		
		
		Ticket t = ZConnection.getTicketStore().get( exec.TicketID );
		// If no ticket is stored under the mapped ID, the execution keeps the new TicketID but
		// gets no TargetSubID.
		if ( t == null) {
			Log.error("AlexBOASenderSubTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		
		exec.TargetSubID = t.getOrder().SenderSubID;
		
		return exec;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// Same re-keying as for executions: the reply is tied to the outbound order's ticket ID.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( cancelReject.getIncomingTicketIdMapKey() );
		
		
		Ticket t = ZConnection.getTicketStore().get( cancelReject.TicketID );
		if ( t == null) {
			Log.error("AlexBOASenderSubTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		
		// Copies the SenderSubID of the stored order onto the reject's TargetSubID.
		cancelReject.TargetSubID = t.getOrder().SenderSubID;
		
		return cancelReject;
	}
	
}
