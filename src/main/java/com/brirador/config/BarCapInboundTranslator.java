/*
 * Swaps the symbol on inbound orders, replaces and cancels for the SecurityID, and restores it on
 * executions. Before any swap, the current symbol with suffix and the suffix are saved in two
 * negative user-defined fields. Executions find the inbound ticket in the Inbox and read those
 * saved values back from its order. Cancel rejects pass through unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class BarCapInboundTranslator extends AbstractTranslator
{
	/**
	 * These fields are written on inbound messages and read back in setExecutionSpecificData, so
	 * both sides must use the same tags.
	 */
	private int negativeTagForSymbol=-10012;	
	private int negativeTagForSymbolSfx = -10013;
	
	public BarCapInboundTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.1_02-24-2009";
	}
	
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{	
		// The symbol is saved even when there is no SecurityID, so the execution path always has a
		// value to restore.
		order.setUserDefinedField(negativeTagForSymbol, order.getSymbolWithSuffix());
		order.setUserDefinedField(negativeTagForSymbolSfx, order.getSymbolSfx());
		String securityid = order.SecurityID;
		// Only a non-empty SecurityID replaces the symbol; with an empty one the message keeps its
		// own symbol.
		if(securityid != null && !securityid.equals(""))
			order.setSymbolWithSuffix(order.SecurityID);		
		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		ordReplace.setUserDefinedField(negativeTagForSymbol, ordReplace.getSymbolWithSuffix());
		ordReplace.setUserDefinedField(negativeTagForSymbolSfx, ordReplace.getSymbolSfx());
		String securityid = ordReplace.SecurityID;
		if(securityid != null && !securityid.equals(""))
			ordReplace.setSymbolWithSuffix(ordReplace.SecurityID);
		return ordReplace;
	
	}

	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
		throws Exception 
	{
		ordCancel.setUserDefinedField(negativeTagForSymbol, ordCancel.getSymbolWithSuffix());
		ordCancel.setUserDefinedField(negativeTagForSymbolSfx, ordCancel.getSymbolSfx());
		String securityid = ordCancel.SecurityID;
		if(securityid != null && !securityid.equals(""))
			ordCancel.setSymbolWithSuffix(ordCancel.SecurityID);
		
		return ordCancel;
	}
	
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
		throws Exception 
	{
			return cancelReject;	
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec)
		throws Exception
	{
				// The execution's TicketID is used directly as the inbound ticket key, with no ID
				// mapping.
				Ticket inticket = Inbox.getInstance().
					   getInboundTicket(exec.TicketID);
				if(inticket != null)
				{
					ZOrder orig = inticket.getOrder();
					if(orig != null)
					{
					    // restore the original symbol saved on the inbound order
					    exec = (Execution)exec.copy();
					    exec.setSymbolWithSuffix(orig.getUserDefinedField(negativeTagForSymbol));
					    exec.setSymbolSfx(orig.getUserDefinedField(negativeTagForSymbolSfx));                  
					}
				}	
	
					return exec;
	}

	
}
