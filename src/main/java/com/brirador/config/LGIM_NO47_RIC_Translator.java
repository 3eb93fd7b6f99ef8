/*
 * For a known symbol, outbound orders, cancels and replaces are rewritten so that a copy carries
 * the security master's RIC as Symbol, an empty suffix, and IDSource "5". New orders and replaces
 * also take ExDestination from the security's exchange; cancels do not. Inbound executions and
 * cancel rejects are mapped back to the outbound ticket ID and given the original order's symbol.
 * Rule80A is blanked on new orders and replaces either way.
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

public class LGIM_NO47_RIC_Translator extends BroadCortTranslator
{
	protected SecurityMaster sM;
	private final String className = this.getClass().getName();
	
	public LGIM_NO47_RIC_Translator()
	{
		super();
		sM = SecurityMaster.getInstance();
		Log.notice(runtimeClassName,"version",getVersion());
	}

	public String getVersion() {
        return "1.2_10-14-2009";
    }
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			// ExDestination is set on the incoming order before copy(). Only the copy reaches the
			// parent, so the value arrives only if copy() carries it.
			ord.ExDestination = sec.getExchange();
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (ZOrder) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		}
		ord.Rule80A = "";
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderCancel) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{			
			ord.ExDestination = sec.getExchange();
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderReplace) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		}
		ord.Rule80A = "";
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// An unknown ticket is logged, and the execution returns with just the remapped TicketID
		// and its symbol as received.
		if (t == null)
		{
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null)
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
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			// Only Symbol is restored here; SymbolSfx keeps its inbound value.
			exec.setSymbol(orig.getSymbol());
		}
		return exec;
	}
}
