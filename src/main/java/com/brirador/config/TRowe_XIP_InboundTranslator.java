/*
 * Rewrites the symbol of inbound new, replace and cancel orders and puts the original back on
 * executions. Each order method saves its symbol with suffix and its suffix in user-defined fields
 * under the two negative tags. It then sets the symbol to SecurityID when one is present, or
 * otherwise joins Symbol and SymbolSfx with a space. setExecutionSpecificData reads those saved
 * fields from the inbound order held in Inbox, so it relies on that order having passed through
 * these methods.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class TRowe_XIP_InboundTranslator extends AbstractTranslator{

	private int negativeTagForSymbol = -10012;
	private int negativeTagForSymbolSfx = -10013;

	public TRowe_XIP_InboundTranslator(){
		Log.notice(runtimeClassName, 
				"version", getVersion());
	}

	public String getVersion(){
		return "1.0.2_04-21-2011";
	}

	public TicketMessage setOrderSpecificData(ZOrder order)throws Exception {

		// Saved before any rewrite, since both values change below; for example, Symbol "BRK",
		// SymbolSfx "B" and no SecurityID give Symbol "BRK B" with an empty suffix.
		order.setUserDefinedField(negativeTagForSymbol, order.getSymbolWithSuffix());
		order.setUserDefinedField(negativeTagForSymbolSfx, order.getSymbolSfx());
		String securityid = order.SecurityID;

		if(securityid != null && !securityid.equals("")){
			order.setSymbolWithSuffix(order.SecurityID);
		}else if(order.SymbolSfx != null && order.SymbolSfx.length() > 0){
			order.Symbol = order.Symbol + " " + order.SymbolSfx;
		}
		// Cleared in every case, so no suffix is sent alongside a SecurityID or a symbol that
		// already contains it.
		order.SymbolSfx = "";
		return order;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)throws Exception {
		ordReplace.setUserDefinedField(negativeTagForSymbol, ordReplace.getSymbolWithSuffix());
		ordReplace.setUserDefinedField(negativeTagForSymbolSfx, ordReplace.getSymbolSfx());

		String securityid = ordReplace.SecurityID;

		if(securityid != null && !securityid.equals("")){
			ordReplace.setSymbolWithSuffix(ordReplace.SecurityID);
		}else if(ordReplace.SymbolSfx != null && ordReplace.SymbolSfx.length() > 0){
			ordReplace.Symbol = ordReplace.Symbol + " " + ordReplace.SymbolSfx;
		}
		ordReplace.SymbolSfx = "";
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)throws Exception {

		ordCancel.setUserDefinedField(negativeTagForSymbol, ordCancel.getSymbolWithSuffix());
		ordCancel.setUserDefinedField(negativeTagForSymbolSfx, ordCancel.getSymbolSfx());
		String securityid = ordCancel.SecurityID;

		if(securityid != null && !securityid.equals("")){
			ordCancel.setSymbolWithSuffix(ordCancel.SecurityID);
		}else if(ordCancel.SymbolSfx != null && ordCancel.SymbolSfx.length() > 0){
			ordCancel.Symbol = ordCancel.Symbol + " " + ordCancel.SymbolSfx;
		}

		ordCancel.SymbolSfx = "";
		return ordCancel;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Ticket inticket = Inbox.getInstance().getInboundTicket(exec.TicketID);

		if(inticket != null){
			ZOrder orig = (ZOrder)inticket.getOrder();
			if(orig != null){
				// The fields are restored on a copy; when no inbound ticket or order is found, the
				// execution passed in is returned unchanged.
				exec = (Execution)exec.copy();

				exec.setSymbolWithSuffix(orig.getUserDefinedField(negativeTagForSymbol));
				exec.setSymbolSfx(orig.getUserDefinedField(negativeTagForSymbolSfx));
			}
		}
		return exec;
	}
}
