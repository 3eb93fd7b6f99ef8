/*
 * Splits a combined symbol such as "BRK/A" into Symbol "BRK" and SymbolSfx "A" on new, replace and
 * cancel orders before FIX 4.2 translation. Executions get Symbol and SymbolSfx back from the
 * stored original order. Each outbound method edits the object returned by copy() and passes that
 * object on. Execution handling maps the ticket ID first and only then reads the stored order.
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

public class AutexFix42SuffixTranslator extends AutexFix42Translator {

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// copy() is taken before any field is touched, and the rest of the method works on the
		// result.
		ord = (ZOrder)(ord.copy());

		String symbolWithSuffix = ord.getSymbolWithSuffix();
		ord.Symbol = getCharacterBeforeSlash(symbolWithSuffix);
		ord.SymbolSfx = getCharacterAfterSlash(symbolWithSuffix);

		return super.setOrderSpecificData(ord);

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace)(ord.copy());

		String symbolWithSuffix = ord.getSymbolWithSuffix();
		ord.Symbol = getCharacterBeforeSlash(symbolWithSuffix);
		ord.SymbolSfx = getCharacterAfterSlash(symbolWithSuffix);

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel)(ord.copy());

		String symbolWithSuffix = ord.getSymbolWithSuffix();
		ord.Symbol = getCharacterBeforeSlash(symbolWithSuffix);
		ord.SymbolSfx = getCharacterAfterSlash(symbolWithSuffix);

		return super.setOrderCancelSpecificData(ord);
	}


	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
	{
		// The ticket ID must be mapped to the outbound one before the store lookup; with no
		// ticket, the symbol fields stay as received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey() );
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t != null){
			ZOrder origOrder = t.getOrder();
			exec.Symbol = origOrder.Symbol;
			exec.SymbolSfx = origOrder.SymbolSfx;
		}
		return super.setExecutionSpecificData(exec);
	}


	public String getVersion() {
		return "04012008";
	}

	/**
	 * Only the first slash counts: "A/B/C" gives "B/C", while "IBM/" and "IBM" both give "".
	 */
	private String getCharacterAfterSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if(index != -1 && symbol.length() > index+1) {
			returnValue = symbol.substring(index+1);
		}
		return returnValue;
	}

	/**
	 * Without a slash the whole symbol is returned, and "A/B/C" gives "A"; a null symbol throws a
	 * NullPointerException.
	 */
	private String getCharacterBeforeSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = symbol;
		if(index != -1) {
			returnValue = symbol.substring(0,index);
		}
		return returnValue;
	}

}
