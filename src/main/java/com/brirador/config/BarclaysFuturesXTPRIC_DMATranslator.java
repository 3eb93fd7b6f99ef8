/*
 * Rewrites outbound futures orders, replaces and cancels so that they name the instrument by the
 * RIC and exchange held in the SecurityMaster, and sets HandlInst to "1" on orders and replaces.
 * Each outbound method lets the parent chain run first (including its optional price multiplier),
 * then edits a copy of the result. Executions go the other way: the outbound ticket's order
 * supplies the identifiers before the parent rescales prices.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BarclaysFuturesXTPRIC_DMATranslator  extends BarclaysFuturesXTPTranslator {

	protected SecurityMaster sM = SecurityMaster.getInstance();	
	public BarclaysFuturesXTPRIC_DMATranslator() {
		Log.notice(this.getClass().getName()," Version ", this.getVersion());
	}

	public String getVersion() {
		return "1.3_08-26-2009";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The lookup runs before the parent chain, so it uses the symbol as the caller sent it; a
		// null result leaves SecurityID, Symbol and ExDestination as the parent set them.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (ZOrder)super.setOrderSpecificData(ord);
		ord = (ZOrder)ord.copy();
		// This runs after super, so "5" replaces the "8" that BarclaysFuturesXTPTranslator writes.
		ord.IDSource = "5";
		if (sec != null) {	
			ord.SecurityID = sec.getRIC();
			ord.Symbol = sec.getRIC();
			ord.ExDestination = sec.getExchange();
		}
		// HandlInst "1" is the only difference in outbound data from
		// BarclaysFuturesXTPRIC_DeskTranslator, which sends "3".
		ord.HandlInst = "1";
		return (TicketMessage)ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord = (OrderReplace)ord.copy();
		ord.IDSource = "5";
		if (sec != null) {
			ord.SecurityID = sec.getRIC();			
			ord.Symbol = sec.getRIC();
			ord.ExDestination = sec.getExchange();
		}
		ord.HandlInst = "1";
		return (TicketMessage)ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord = (OrderCancel)ord.copy();
		// Cancels get the RIC but no ExDestination or HandlInst, unlike orders and replaces.
		ord.IDSource = "5";
		if (sec != null) {	
			ord.SecurityID = sec.getRIC();
			ord.Symbol = sec.getRIC();
		}
		return (TicketMessage)ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		// The ClOrdID is mapped back to the outbound ticket, whose stored order holds the IDSource
		// and SecurityID sent out, plus the original suffixed symbol that is restored on the
		// execution.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getClOrdID() );
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			ZOrder orignalOrder = (ZOrder) t.getOrder();
			if (orignalOrder != null)
			{
				exec.IDSource = orignalOrder.IDSource;
				exec.SecurityID = orignalOrder.SecurityID;
				exec.setSymbolWithSuffix(orignalOrder.getSymbolWithSuffix());
			}
		}else {
			// With no ticket the execution keeps its own identifiers but still goes through the
			// parent's price handling.
			Log.notice(this.getClass().getName(),"setExecutionSpecificData()", "outbound Ticket null for execution ClOrdID "+ exec.ClOrdID);
		}
		return super.setExecutionSpecificData(exec);
	}

}
