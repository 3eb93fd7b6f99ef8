/*
 * Builds on BroadCortTranslator with the same symbol swap as the CUSIP translator, but uses the
 * RIC with IDSource "5". Orders, replaces and cancels are looked up by symbol plus suffix. When
 * found, SecurityID and IDSource are set on the argument, and a copy() gets the RIC as Symbol and
 * an empty suffix. Every such message also gets Account "CLIENTA". New orders and replaces
 * additionally get PegDifference NaN. Executions and cancel rejects are remapped to the outbound
 * ticket and given back the stored order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import com.brirador.utils.SecurityMaster;

public class Fix42_RIC_BarclaysAlgoSMFTranslator extends BroadCortTranslator
{

	protected SecurityMaster  sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{

		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			// These two fields are written to the argument before copy(), so the caller's object
			// carries them as well.
			ord.SecurityID = sec.getRIC();
			ord.IDSource ="5";
			ord = (ZOrder)ord.copy();
			ord.Symbol =ord.SecurityID;
			ord.SymbolSfx ="";
		}
		// Account is set whether or not a security was found: on the copy when one was made,
		// otherwise on the argument.
		ord.Account = "CLIENTA";
		// Orders and replaces get PegDifference NaN, the same blank value that Fix40Translator
		// uses for double fields; cancels do not get it.
		ord.PegDifference = Double.NaN;
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{

		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{

			ord.SecurityID = sec.getRIC();
			ord.IDSource ="5";
			ord = (OrderCancel)ord.copy();
			ord.Symbol =ord.SecurityID;
			ord.SymbolSfx ="";
		}
		ord.Account = "CLIENTA";
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderReplace)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx ="";
		}
		ord.Account = "CLIENTA";
		ord.PegDifference = Double.NaN;
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// TicketID is replaced with the outbound ID before the ticket store lookup. With no stored
		// ticket, the message is logged and returned otherwise unchanged.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if ( t == null ) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null " +"TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = (ZOrder) t.getOrder();
		if (orig!=null) {
			// Symbol and SymbolSfx from the stored order replace the RIC form on the execution.
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx =orig.getSymbolSfx();
		}
		return exec;
	}

	/**
	 * Restores the original order's symbol on the cancel reject.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if ( t == null ) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null " + "TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = (ZOrder) t.getOrder();
		if (orig!=null) {
			// Cancel rejects get only the symbol back, through setSymbol; SymbolSfx is left as
			// received.
			exec.setSymbol(orig.getSymbol());
		}
		return exec;
	}
}
