/*
 * Adds the DMA marker to new orders, replaces and cancels after BroadCortTranslator has processed
 * them. Inbound executions and cancel rejects are mapped back to their outbound ticket so
 * TargetSubID matches the original sender.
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

public class JPMDMAtranslator extends BroadCortTranslator{
	/**
	 * The user-defined tag that carries DMA_VALUE on every outbound message type here.
	 */
	private static final int DMA_TAG=6061;
	private static final String DMA_VALUE="DMA";
	
	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// The parent runs first, so the tag set next is applied to whatever object the parent
		// returned.
		ord=(ZOrder)super.setOrderSpecificData(ord);
		ord.setUserDefinedField(DMA_TAG,DMA_VALUE);
		return ord;
	}
	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
		ord=(OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.setUserDefinedField(DMA_TAG,DMA_VALUE);
		return ord;
	}
    public com.brirador.message.TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception{
		ord=(OrderCancel)super.setOrderCancelSpecificData(ord);
        ord.setUserDefinedField(DMA_TAG,DMA_VALUE);
        // Cancels also have their symbol suffix cleared.
        ord.SymbolSfx = "";
		return ord;
	}
	public com.brirador.message.TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
		// The lookup key comes from getIncomingTicketIdMapKey, not ClOrdID. When no ticket
		// matches, TargetSubID is left untouched.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		com.brirador.base.Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t!=null)
			exec.TargetSubID = t.getOrder().SenderSubID;
		return exec;
	}
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)throws Exception{
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		com.brirador.base.Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t!=null)
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		return cancelReject;
	}
	public String getVersion(){
		return "4.0_1";
	}
}
