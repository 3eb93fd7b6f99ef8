/*
 * The three order methods differ only in message type: each reassigns ord to the result of copy()
 * and sets Symbol, SymbolSfx and SenderSubID on it. An execution is re-keyed through
 * TicketIDMapper to the outbound order ticket, and the order stored on that ticket supplies its
 * Symbol, SymbolSfx and SenderSubID.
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
 * Sends the symbol with its suffix as the Symbol and uses a fixed ITS SenderSubID
 * on outgoing orders; executions get the original order's symbol and SenderSubID back.
 */
public class RecomposeSymbolITSTranslator extends AbstractTranslator{

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) ord.copy();
		ord.Symbol=ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		ord.SenderSubID="ITSOR01";
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) ord.copy();
		ord.Symbol=ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		ord.SenderSubID="ITSOR01";
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) ord.copy();
		ord.Symbol=ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		ord.SenderSubID="ITSOR01";
		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The execution's TicketID is always replaced by the mapped ID; when no ticket is found
		// under it, nothing else changes.
		exec.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t!=null){
			// A found ticket must carry an order, since getOrder() is dereferenced without a
			// check.
			exec.Symbol=t.getOrder().getSymbol();
			exec.SymbolSfx=t.getOrder().getSymbolSfx();
			exec.SenderSubID=t.getOrder().getSenderSubID();
		}
		return exec;
	}


}
