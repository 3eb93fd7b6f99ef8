/*
 * Strips outgoing orders, replaces and cancels down to the fields this route sends, and restores
 * fields on executions and cancel rejects coming back. Outbound handlers blank account, currency
 * and related tags, then hand the message to the superclass; replaces and cancels are copied
 * before symbol and side are cleared. Inbound handlers map TicketID back to the outbound order's
 * TicketID through TicketIDMapper, then copy symbol and TargetSubID from the order in
 * ZConnection's ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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

public class HydeParkARCALime3Translator extends AbstractTranslator
{

	public HydeParkARCALime3Translator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.0_04-05-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{

		ord.setAccount("");
		ord.Currency = "";

		ord.Rule80A = "";
		ord.SettlmntTyp = "";

		ord.HandlInst = "";

		ord.ExDestination = "LIME-ECN1";
		

		ord.setMinQuantity(-1);
		if (!ord.OrdType.equals("P"))
		{
			ord.PegDifference = Double.NaN;
		}

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.setAccount("");
		ord.Currency = "";
		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		// Handling instruction: send nothing
		ord.HandlInst = "";
		ord.TimeInForce = "";

		ord.setMinQuantity(-1);
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}

		// Fields set above land on the passed object; everything below changes only the object
		// copy() returns, which is what reaches the superclass.
		ord = (OrderReplace) ord.copy();

		ord.Symbol = "";
		ord.SymbolSfx = "";
		ord.Side = "";

		// A ticket must exist for this TicketID, because its order is read with no null check.
		// Stored 500 against a replace of 500 sends OrderQty as NaN; 500 against 300 keeps 300.
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder order = outboundTicket.getOrder();
		if (Quant.equals(order.getOrderQuantity(), ord.getOrderQuantity()))
		{
			ord.setOrderQty(Double.NaN);
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setUserDefinedField(1, "");
		ord.setCxlType("");
		ord = (OrderCancel) ord.copy();
		ord.Symbol = "";
		ord.SymbolSfx = "";
		ord.setOrderQty(Double.NaN);
		ord.Side = "";

		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// translate the ticketid back to the outbound order's ticketid
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// With no ticket, the execution is returned with the mapped TicketID but its own symbol
		// and TargetSubID.
		if (t == null)
		{
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		
		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			
			// use the origs subID as the targetsubid for this new outbound execution
			exec.TargetSubID = orig.SenderSubID;
		}
		

		return exec;

	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{
		// Cancel rejects use their ClOrdID as the mapper key, not the incoming map key used for
		// executions.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null)
		{
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		
		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			exec.setSymbol	( orig.getSymbol() );
			exec.TargetSubID = orig.SenderSubID;
		}
		
		return exec;
	}
	
}
