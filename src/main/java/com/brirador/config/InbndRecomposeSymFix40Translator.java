/*
 * Rewrites the symbol on outgoing executions and cancel rejects for a FIX 4.0 session so that it
 * matches the inbound order. Each message passes through an InboundOnBehalfOfTranslator, then
 * through Fix40Translator. Only after that, and only if the inbox holds an inbound ticket for the
 * message's TicketID, is a copy of the message rewritten from that ticket's order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InbndRecomposeSymFix40Translator extends Fix40Translator
{
	private String className = "InbndRecomposeSymFix40Translator";
	protected InboundOnBehalfOfTranslator it= new InboundOnBehalfOfTranslator();
		
	public InbndRecomposeSymFix40Translator()
	{
	}

	/**
	* Process an <code>Execution</code> for this connection.<br>
	* If the inbound ticket is found, works on a copy and sets the symbol
	* from the inbound order; status messages get ExecID 0<br>.
	* @param exec The <code>Execution</code> being sent
	* @return Returns the processed <code>Execution</code>
	*/
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{					
		// The delegate runs first and the superclass second, and both run before the symbol
		// rewrite below, so the inbound order's symbol is the value that stays on the message.
		exec = (Execution)it.setExecutionSpecificData(exec);
		exec = (Execution)super.setExecutionSpecificData(exec);					
		Log.debug(className, "setExec",  "found symbol b4 "  + exec.Symbol);
		Log.debug(className, "setExec",  "found symbolsfx b4 "  + exec.SymbolSfx);
		Log.debug(className, "setExec",  "found currency b4 "  + exec.Currency);
		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if(inbound != null)
		{	
			// From here on only the object returned by copy() is changed and returned. With no
			// inbound ticket, the message from the two earlier steps is returned as it is.
			exec = (Execution)exec.copy();	
			if (exec.isStatus())
			{
				// A status execution gets ExecID 0 on the copy even when the inbound ticket has no
				// order.
				exec.ExecID = "0";
			}
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				// Symbol takes the inbound symbol with its suffix attached and SymbolSfx is
				// emptied, so the suffix lives only in Symbol.
				exec.Symbol = orig.getSymbolWithSuffix();
				exec.SymbolSfx = "";
				Log.debug(className, "setExec",  "found symbol after "  + exec.Symbol);
				Log.debug(className, "setExec",  "found symbolsfx after "  + exec.SymbolSfx);
				Log.debug(className, "setExec",  "found currency after "  + exec.Currency);
			}
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
	     // Cancel rejects follow the same order: delegate, superclass, then a copy that gets only
	     // the inbound symbol.
	     cancelReject=it.setCancelRejectSpecificData(cancelReject);
		cancelReject=super.setCancelRejectSpecificData(cancelReject);
		Log.debug(className, "setExec",  "found symbol b4 "  + cancelReject.getSymbol());
		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if(inbound != null)
		{
			cancelReject = (CancelReject)cancelReject.copy();
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				cancelReject.setSymbol(orig.getSymbolWithSuffix());
				Log.debug(className, "setExec",  "found symbol after "  + cancelReject.getSymbol());
			}
		}
		return cancelReject;
	}


}
