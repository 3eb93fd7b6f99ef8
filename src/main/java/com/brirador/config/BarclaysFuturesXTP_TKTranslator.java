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

/**
 * Strips the last two characters of the symbol on outbound messages. Restores the stored order's
 * symbol on executions and cancel rejects.
 */
public class BarclaysFuturesXTP_TKTranslator extends BarclaysFuturesTranslator {

	private static final String className = "BarclaysFuturesXTP_TKTranslator";

	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{ 
		// The return value of super is dropped; only changes super makes on ord itself reach the
		// copy.
		super.setOrderReplaceSpecificData(ord);
		// The caller's order keeps the full symbol. Trimming needs a Symbol of at least two
		// characters, e.g. six characters go out as the first four.
		ord = (OrderReplace) ord.copy();		

		//A 2 character suffix is on the global symbol, strip this here and set on outbound symbol
		ord.Symbol = ord.Symbol.substring(0,ord.Symbol.length()-2);
		//clear the minimum quantity
		ord.setMinQuantity(-1);
		//clear the settlement type
		ord.SettlmntTyp = null;
		
		return ord;
    }

	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{ 
		super.setOrderCancelSpecificData(ord);
		// Cancels only get the symbol trimmed; min quantity and settlement type are kept.
		ord = (OrderCancel) ord.copy();		

		//A 2 character suffix is on the global symbol, strip this here and set on outbound symbol
		ord.Symbol = ord.Symbol.substring(0,ord.Symbol.length()-2);		
		return ord;
    }
	
	public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
	{		
		// Same order of steps as the replace path: super in place, then copy, then trim.
		super.setOrderSpecificData(ord);		
		ord = (ZOrder) ord.copy();
		
		//A 2 character suffix is on the global symbol, strip this here and set on outbound symbol
		ord.Symbol = ord.Symbol.substring(0,ord.Symbol.length()-2);
		
		//clear the minimum quantity
		ord.setMinQuantity(-1);
		//clear the settlement type
		ord.SettlmntTyp = null;
		
		return ord;
	}
	
	/**
	 * Executions are not passed to super here. TicketID is resolved and, when the ticket exists,
	 * Symbol is set from its order.
	 */
	@Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
		//map back to the outbound ticket to restore the original order's symbol
		String key = exec.getIncomingTicketIdMapKey();
		exec.TicketID =TicketIDMapper.getInstance().getOutboundOrderTicketID(key);   
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// Without a ticket the execution keeps its received Symbol.
		if (t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		//reset with the original order's symbol
		exec.Symbol = t.getOrder().Symbol;
		return exec;
    }

	/**
	 * Same lookup as for executions; super is not called here either.
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

		//map back to the outbound ticket to restore the original order's symbol
		String key = cancelReject.getIncomingTicketIdMapKey();
		cancelReject.TicketID =TicketIDMapper.getInstance().getOutboundOrderTicketID(key);
   
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		//reset with the original order's symbol
		cancelReject.setSymbol(t.getOrder().Symbol);
		return cancelReject;
	}

}
