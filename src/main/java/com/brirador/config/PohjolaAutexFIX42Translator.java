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
 * Translator for Pohjola Autex FIX 4.2.
 * Sends the symbol with suffix as SecurityID, makes DeliverToSubID = TargetSubID
 * and empties TargetSubID.
 */
public class PohjolaAutexFIX42Translator extends BroadCortTranslator {
	public PohjolaAutexFIX42Translator(){
		Log.notice(runtimeClassName,"version",getVersion());
	}

	@Override
	public String getVersion() {
		return "1.3_04-30-2009";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// SecurityID, IDSource, ExDestination and PegDifference are set on the order passed in.
		// Only the steps after copy() affect the returned copy alone.
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.ExDestination = ord.SymbolSfx;
		ord.PegDifference = Double.NaN;
		ord = (ZOrder)ord.copy();
		ord.SymbolSfx = "";
		// DeliverToSubID must take TargetSubID before TargetSubID is blanked on the next line.
		ord.setDeliverToSubID( ord.TargetSubID );
		ord.TargetSubID="";
		ord.ExDestination = "";		
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels keep their ExDestination and PegDifference. Only SecurityID, IDSource and the
		// sub ids change.
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord = (OrderCancel)ord.copy();
		ord.SymbolSfx = "";
		ord.setDeliverToSubID( ord.TargetSubID );
		ord.TargetSubID="";
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		// Here copy() comes before ExDestination and PegDifference are set, so the replace passed
		// in keeps its own values for those.
		ord = (OrderReplace)ord.copy();
		ord.ExDestination = ord.SymbolSfx;
		ord.PegDifference = Double.NaN;
		ord.SymbolSfx = "";
		ord.setDeliverToSubID( ord.TargetSubID );
		ord.TargetSubID="";
		ord.ExDestination = "";		
		return super.setOrderReplaceSpecificData(ord);
	}
	/**
	 * Set the Symbol and SymbolSfx fields on exec messages, so the clients know what was what
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// When no ticket matches, the execution is returned with only TicketID changed.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		// Find the original ticket
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		// A ticket without an order leaves Symbol and SymbolSfx as received.
		ZOrder orig = t.getOrder();
		// copy symbol and suffix from the original order
		if(orig!=null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();

		}
		return exec;
	}


	/**
	 * Set the Symbol field on cancel reject messages, so the clients know what was what
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec)
	throws Exception{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		// Find the original ticket
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		// copy symbol from the original order
		if(orig!=null) {
			exec.setSymbol(orig.getSymbol());
		}
		return exec;
	}
}
