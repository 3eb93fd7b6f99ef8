/*
 * Rewrites the symbol on outgoing executions and cancel rejects from the matching inbound order,
 * on top of AbstractTranslator. Each message first goes through an InboundOnBehalfOfTranslator.
 * Then, if the inbox holds an inbound ticket for the message's TicketID, a copy takes its symbol
 * from that ticket's order. Unlike the FIX 4.0 variant, this class makes no superclass call and
 * never changes ExecID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InbndRecomposeSymTranslator
extends AbstractTranslator
{
private final String className = getClass().getName();	
/**
 * Both message methods call this delegate before any lookup, so the TicketID they use is the one
 * on the message the delegate returns.
 */
protected AbstractTranslator iobt = new InboundOnBehalfOfTranslator();
	
	public InbndRecomposeSymTranslator()
	{
		Log.notice(className, "constructor getVersion() ", getVersion());
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec = (Execution)iobt.setExecutionSpecificData(exec);
		Log.debug(className, "setExec", "found symbol b4 " + exec.Symbol);
		Log.debug(className, "setExec", "found symbolsfx b4 " + exec.SymbolSfx);
		Log.debug(className, "setExec", "found currency b4 " + exec.Currency);
	

		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if(inbound != null)
		{
			// Only the copy is rewritten and returned. Without an inbound ticket or order, the
			// delegate's result comes back with its symbol unchanged.
			exec = (Execution)exec.copy();
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				// The suffix is carried inside Symbol, so SymbolSfx is blanked.
				exec.Symbol = orig.getSymbolWithSuffix();
				exec.SymbolSfx = "";
			}
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		cancelReject=iobt.setCancelRejectSpecificData(cancelReject);
		Log.debug(className, "setCR", "found symbol b4 " + cancelReject.getSymbol());
	

		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if(inbound != null)
		{
			// For cancel rejects only the symbol is replaced, through setSymbol, and no suffix
			// field is touched.
			cancelReject = (CancelReject)cancelReject.copy();
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				cancelReject.setSymbol(orig.getSymbolWithSuffix());
				Log.debug(className, "setCR", "found symbol after " + cancelReject.getSymbol());
			}
		}
		return cancelReject;
	}


	/**
	 * Returns the translator version.
	 *
	 * @return Returns the translator version.
	 */
	public String getVersion()
	{
		return "4.0_2";
	}
}
