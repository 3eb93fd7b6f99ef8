/*
 * Rewrites order symbols on the way in and restores them on executions and cancel rejects. New,
 * replace and cancel messages have their suffixed symbol saved in user-defined field 5001, then
 * get a dotted form as Symbol with the suffix blanked. Executions and cancel rejects look up the
 * inbound ticket by TicketID and take the symbol back from field 5001 of that ticket's order. The
 * restore therefore depends on setOrderSpecificData having run on that ticket's order first.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;

public class InboundEdgeTranslator extends AbstractTranslator
{
	private static int SYM_UDF = 5001;

	/**
	 * @see com.brirador.config.Translator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// The suffixed symbol is saved before Symbol is overwritten, so this step must stay first;
		// e.g. a suffixed symbol "X/Y" is stored as is and Symbol becomes "X.Y".
		ord.setUserDefinedField(SYM_UDF, ord.getSymbolWithSuffix());
		ord.Symbol = ord.getSymbolWithSuffix().replaceAll("/", ".");
		ord.SymbolSfx = "";
		return ord;
	}

	/**
	 * @see com.brirador.config.Translator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setUserDefinedField(SYM_UDF, ord.getSymbolWithSuffix());
		ord.Symbol = ord.getSymbolWithSuffix().replaceAll("/", ".");
		ord.SymbolSfx = "";
		return ord;
	}

	/**
	 * @see com.brirador.config.Translator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.setUserDefinedField(SYM_UDF, ord.getSymbolWithSuffix());
		ord.Symbol = ord.getSymbolWithSuffix().replaceAll("/", ".");
		ord.SymbolSfx = "";
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inbound != null)
		{
			// The copy is made only once a ticket is found, so the caller's message is never
			// altered and unmatched executions come back unchanged.
			exec = (Execution) exec.copy();
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				exec.Symbol = orig.getUserDefinedField(SYM_UDF);
				exec.SymbolSfx = "";
			}
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (inbound != null)
		{
			cancelReject = (CancelReject) cancelReject.copy();
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				cancelReject.setSymbol(orig.getUserDefinedField(SYM_UDF));
			}
		}
		return cancelReject;
	}


}
