/*
 * Replaces the symbol suffix on outgoing orders, cancels and replaces with a SecurityMaster
 * identifier, and restores symbol and suffix on incoming reports. Outgoing methods look the
 * security up by symbol-with-suffix and, on a match, send the parent a copy with an empty suffix.
 * Executions and cancel rejects are mapped through TicketIDMapper to the outbound ticket ID, and
 * their Symbol and SymbolSfx come from the order held in the ZConnection ticket store.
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

public class Plat_Fix42_RIC_SMFTranslator extends BroadCortTranslator
{
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID =  sec.getRIC();
			ord.IDSource ="5";
			// SecurityID and IDSource are set on the caller's object before copying. The empty
			// suffix is set only on the object returned by copy(), which the parent receives.
			// Without a match, the parent gets the message as it came in.
			ord = (ZOrder) ord.copy();
			ord.SymbolSfx = "";
		}
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID =  sec.getRIC();
			ord.IDSource ="5";
			ord = (OrderCancel) ord.copy();
			ord.SymbolSfx = "";
		}
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID =  sec.getRIC();
			ord.IDSource ="5";
			ord = (OrderReplace) ord.copy();
			ord.SymbolSfx = "";
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// The mapped outbound ticket ID is needed before the ticket store can be searched.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null)
		{
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if(orig != null)
		{
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null)
		{
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if(orig != null)
		{
			// Unlike the execution path, this sets Symbol through its setter, then copies the
			// suffix directly.
			exec.setSymbol(orig.getSymbol());
			exec.SymbolSfx = orig.getSymbolSfx();
		}
		return exec;
	}
}
