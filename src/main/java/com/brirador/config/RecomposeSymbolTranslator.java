/*
 * Outgoing new, replace and cancel orders are rewritten on the result of copy() so Symbol holds
 * the symbol with suffix and SymbolSfx is empty. Executions are re-keyed through TicketIDMapper to
 * the outbound order ticket and take Symbol and SymbolSfx from the order stored there.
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

public class RecomposeSymbolTranslator extends AbstractTranslator{


	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) ord.copy();
		ord.Symbol=ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) ord.copy();
		ord.Symbol=ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) ord.copy();
		ord.Symbol=ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// TicketID is always replaced; with no ticket under the mapped ID, Symbol and SymbolSfx
		// keep their incoming values.
		exec.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t!=null){
			// A found ticket must carry an order, since getOrder() is dereferenced without a
			// check.
			exec.Symbol=t.getOrder().getSymbol();
			exec.SymbolSfx=t.getOrder().getSymbolSfx();
		}
		return exec;
	}

}
