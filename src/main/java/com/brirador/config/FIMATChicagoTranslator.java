/*
 * Adapts FIMAT order handling to a venue that wants the symbol without its last two characters,
 * and puts the full symbol back on messages coming in. For outgoing orders, the parent class first
 * derives its futures fields from the full symbol, and then a copy is made and its symbol is
 * trimmed, so the caller's message keeps the full symbol. For incoming executions and cancel
 * rejects, the ticket ID is mapped back to the outbound order, and the stored order's symbol with
 * suffix is restored.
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

public class FIMATChicagoTranslator extends FIMATTranslator
{
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// The parent runs first because it builds SecurityID and MaturityMonthYear from the
		// untrimmed symbol; trimming before it would break that derivation.
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		// The parent edits and returns the argument itself, so copying here keeps the trimmed
		// symbol off the caller's message.
		ord = (OrderReplace)ord.copy();
		
		// Example: "ESZ8" becomes "ES"; a symbol shorter than two characters would throw
		// StringIndexOutOfBoundsException.
		ord.Symbol = ord.Symbol.substring(0,ord.Symbol.length()-2);
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord = (OrderCancel)ord.copy();
		
		ord.Symbol = ord.Symbol.substring(0,ord.Symbol.length()-2);
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord = (ZOrder)super.setOrderSpecificData(ord);
		ord = (ZOrder)ord.copy();
		
		ord.Symbol = ord.Symbol.substring(0,ord.Symbol.length()-2);
		
		return ord;
	}
	
		@Override
		public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
		{
			// The ticket ID is rewritten from the incoming key to the outbound order's ID before
			// the store lookup, which uses that ID.
			exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
			Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
			// If no ticket is stored under that ID, the execution keeps the trimmed symbol it
			// arrived with.
			if (t != null) {
				exec.Symbol = t.getOrder().getSymbolWithSuffix();
			}
			return exec;
		}

		@Override
		public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception
		{
			// Cancel rejects get the same ID mapping and symbol restore as executions.
			cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
			Ticket t = ZConnection.getTicketStore().get(cr.TicketID);
			if (t != null) {
				cr.setSymbol(t.getOrder().getSymbolWithSuffix());
			}
			return cr;
		}
	
}
