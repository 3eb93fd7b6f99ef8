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
 * Translator for Pohjola Autex FIX 4.2 cash orders.
 * Sends the symbol with suffix as SecurityID, moves TargetSubID to DeliverToSubID
 * and sets HandlInst "3" for the Cash and GPT sub ids.
 */
public class PohjolaAutexFIX42CashTranslator extends BroadCortTranslator
{

	public PohjolaAutexFIX42CashTranslator()
	{
		Log.notice(runtimeClassName,"version",getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0_05-05-2009";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The four assignments before copy() write to the order passed in. Everything after copy()
		// writes only to the object copy() returns, which is what goes to super.
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.ExDestination = ord.SymbolSfx;
		ord.PegDifference = Double.NaN;
		ord = (ZOrder)ord.copy();
		ord.SymbolSfx = "";
		// Matching ignores case, so "cash" and "gpt" also get HandlInst "3". TargetSubID must not
		// be null here, or equalsIgnoreCase throws.
		if (ord.TargetSubID.equalsIgnoreCase("Cash") || ord.TargetSubID.equalsIgnoreCase("GPT")){
			ord.HandlInst = "3";
		}
		// This must run before TargetSubID is emptied, or DeliverToSubID would receive the empty
		// string.
		ord.setDeliverToSubID( ord.TargetSubID );
		ord.TargetSubID="";
		ord.ExDestination = "";		
		return super.setOrderSpecificData(ord);
	}


	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels get no HandlInst, ExDestination or PegDifference changes, only the SecurityID
		// and sub id moves.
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
		// Unlike new orders, copy() runs before ExDestination and PegDifference are set. Those two
		// changes therefore stay off the replace passed in.
		ord = (OrderReplace)ord.copy();
		ord.ExDestination = ord.SymbolSfx;
		ord.PegDifference = Double.NaN;
		ord.SymbolSfx = "";
		if (ord.TargetSubID.equalsIgnoreCase("Cash") || ord.TargetSubID.equalsIgnoreCase("GPT")){
			ord.HandlInst = "3";
		}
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
		// If no ticket is found, the execution goes back with only its TicketID remapped and
		// Symbol and SymbolSfx untouched.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		// Find the original ticket
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		// copy symbol and suffix from the original order
		if(orig!=null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();

		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec)
	throws Exception{
		// Cancel rejects get Symbol only. SymbolSfx is not copied here, unlike on executions.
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
