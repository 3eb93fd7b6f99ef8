/*
 * Splits a combined symbol-and-suffix string at its last space on outgoing orders, replaces and
 * cancels, and restores the original symbol and suffix on executions. Each outgoing handler edits
 * the message, copies it, splits the copy's symbol and passes the copy on to the Fix42Translator
 * handling.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

/**
 * 
 * FIX 4.2 translator that splits space-separated symbol suffixes on outgoing messages.
 *
 */
public class Bids42Translator extends Fix42Translator { 

	public Bids42Translator() {
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.2.5_07-30-2012";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// blank out currency and settlement type
		order.Currency = "";
		order.SettlmntTyp = "";
		// These fields are set before the copy, so they change the passed order as well as the
		// copy. PegDifference is kept only for OrdType "P".
		if (!order.OrdType.equals("P"))
			order.PegDifference = Double.NaN;
		// The split happens on the copy, so the passed order keeps its combined symbol.
		order = (ZOrder) order.copy();
		splitSymbolBySpace(order);
		return super.setOrderSpecificData(order);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.Currency = "";
		ordReplace.SettlmntTyp = "";
		if (!ordReplace.OrdType.equals("P"))
			ordReplace.PegDifference = Double.NaN;
		ordReplace = (OrderReplace) ordReplace.copy();
		splitSymbolBySpace(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		ordCancel = (OrderCancel) ordCancel.copy();
		splitSymbolBySpace(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// restore symbol and suffix from the original order
		if (!StringUtils.isNullOrWhitespace(exec.getSymbolSfx())) {
			// Only executions that carry a suffix are looked up. The ClOrdID maps back to the
			// ticket whose order still holds the unsplit symbol.
			String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
			Ticket ticket   = null;
	
			if (ticketID != null && (ticket = ZConnection.getTicketStore().get(ticketID)) != null) {
				exec.setSymbol(ticket.getOrder().getSymbol());
				exec.setSymbolSfx(ticket.getOrder().getSymbolSfx());
			} else {
				Log.error(runtimeClassName, "setExecutionSpecificData", "No Ticket found for ExecID : " + exec.getExecID() + ", ClOrdID " + exec.getClOrdID() + ", Symbol : " + exec.getSymbolWithSuffix());
			}
		}
		return super.setExecutionSpecificData(exec);
	}

	protected void splitSymbolBySpace(SymbolMessage message) {
		// Splits at the last space: "ABC PR" becomes "ABC" and "PR", and "ABC B C" becomes "ABC B"
		// and "C". With no space, or a space at index 0, the message is left unchanged.
		int index = message.getSymbolWithSuffix().lastIndexOf(" ");
		if (index > 0) {
			String symbol = message.getSymbolWithSuffix().substring(0, index);
			String sfx = message.getSymbolWithSuffix().substring(index+1);
			message.setSymbol(symbol);
			message.setSymbolSfx(sfx);
		}
	}
		
	
}
