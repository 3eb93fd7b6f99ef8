/*
 * Identifies outbound orders, cancels and replaces by RIC. When the security master knows the
 * symbol, a copy of the message carries the RIC as Symbol with an empty suffix, and new orders and
 * replaces also get HandlInst "1". Inbound executions and cancel rejects are remapped to the
 * outbound ticket ID and given back the original order's symbol. Rule80A is blanked on new orders
 * and replaces whether or not the symbol is known.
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

public class LGIM_NO47_RIC_DMATranslator extends BroadCortTranslator
{
	protected SecurityMaster sM;
	private final String className = this.getClass().getName();
	
	public LGIM_NO47_RIC_DMATranslator()
	{
		super();
		sM = SecurityMaster.getInstance();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			// The symbol rewrite is applied to the copy, and the copy reaches the parent. Symbol
			// is read back from the copy's SecurityID, so this relies on copy() carrying the
			// fields set above.
			ord = (ZOrder) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.HandlInst = "1";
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
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderReplace) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.HandlInst ="1";
		}
		ord.Rule80A = "";
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// Without a stored ticket the error is logged, and the execution returns with only its
		// TicketID remapped. No path here calls the parent's handling.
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
			// Cancel rejects get back the original symbol but not its suffix.
			exec.setSymbol(orig.getSymbol());
		}
		return exec;
	}
}
