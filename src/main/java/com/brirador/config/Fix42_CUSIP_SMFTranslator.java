/*
 * Maps exchange symbols to CUSIPs for outgoing orders, replaces and cancels, then passes them to
 * Fix42Translator. Executions and cancel rejects are remapped to the outbound ticket and given
 * back the stored order's symbol, so replies show that symbol instead of the CUSIP.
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

/**
 * This Translator will be used to map the SMF symbols to CUSIP for
 * Security ID
 *
 */
public class Fix42_CUSIP_SMFTranslator extends Fix42Translator
{
	protected SecurityMaster  sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// The security is looked up by symbol plus suffix. When it is not found, the message goes
		// to the parent unchanged.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null)
		{
			// SecurityID and IDSource are written to the argument before copy(), so the caller's
			// object is changed too. Symbol and SymbolSfx are changed only on the copy. For
			// example, a found security sends Symbol equal to its CUSIP, with an empty suffix and
			// IDSource "1".
			ord.SecurityID =sec.getCusip();
			ord.IDSource = "1";
			ord = (ZOrder)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		}
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null)
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			ord = (OrderReplace)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null)
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			ord = (OrderCancel)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		}
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// TicketID is replaced with the outbound ID so the stored ticket can be found. If no
		// ticket is found, the message is logged and returned with only TicketID changed.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if ( t == null ) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null " +"TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = (ZOrder) t.getOrder();
		if (orig!=null) {
			// Both Symbol and SymbolSfx are restored from the stored order, undoing the CUSIP that
			// was sent out.
			exec.Symbol =orig.getSymbol();
			exec.SymbolSfx =orig.getSymbolSfx();
		}
		return exec;
	}

	/**
	 * Restores the original order's symbol on the cancel reject.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if ( t == null ) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null " + "TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = (ZOrder) t.getOrder();
		if (orig!=null) {
			// Cancel rejects get only the symbol back, through setSymbol; the suffix is not
			// restored.
			exec.setSymbol(orig.getSymbol());
		}
		return exec;
	}
}
