/*
 * Applies the same field defaults as the plain equities translator. On each outgoing order,
 * replace and cancel, it also removes "CON" from the symbol on a copy and records the full symbol
 * in user field 5000 of the caller's object. Incoming executions and cancel rejects get their
 * symbol back from the stored original order, so both directions depend on that order staying in
 * the ticket store.
 */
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

public class BarclaysEquitiesTranslator_CON extends AbstractTranslator {

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.IDSource = "8";
		order.HandlInst = "1";
		if (order.Side.equals("5")) {
			order.LocateReqd = "N";
			order.setUserDefinedField(8025, "BCAP");
		}
		
		// Keep the symbol with suffix in user field 5000 of the original order,
		// then send a copy with field 5000 cleared and "CON" removed from the symbol.
		
		order.setUserDefinedField(5000, order.getSymbolWithSuffix());
		
		// Field 5000 is set before copying, so it stays on the caller's order. The copy clears it,
		// so it is not sent.
		order = (ZOrder)order.copy();
		
		order.setUserDefinedField(5000, "");
		// replaceAll removes every occurrence of "CON" in the symbol with suffix, so "ABCON"
		// becomes "AB".
		order.Symbol = order.getSymbolWithSuffix().replaceAll("CON","");
		
		return order;
	}
	
	private String stripSymbol(String symbolWithSuffix) {
		return null;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.IDSource = "8";
		ordReplace.HandlInst = "1";
		if (ordReplace.Side.equals("5")) {
			ordReplace.LocateReqd = "N";
			ordReplace.setUserDefinedField(8025, "BCAP");
		}
		// Replace and cancel follow the same record, copy and strip order as new orders.
		ordReplace.setUserDefinedField(5000, ordReplace.getSymbolWithSuffix());
		
		ordReplace = (OrderReplace)ordReplace.copy();
		
		ordReplace.setUserDefinedField(5000, "");
		ordReplace.Symbol = ordReplace.getSymbolWithSuffix().replaceAll("CON","");
		
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel.IDSource = "8";
		ordCancel.CxlType = "";
		
		ordCancel.setUserDefinedField(5000, ordCancel.getSymbolWithSuffix());
		
		ordCancel = (OrderCancel)ordCancel.copy();
		
		ordCancel.setUserDefinedField(5000, "");
		ordCancel.Symbol = ordCancel.getSymbolWithSuffix().replaceAll("CON","");
		
		return ordCancel;
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());

		// The stored ticket must hold a non-null order, since its symbol is read below without a
		// check.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null){
			Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID "+ exec.TicketID);
			return exec;
		}

		// The outgoing symbol was adjusted when sending; restore the
		// symbol with suffix of the original order here.
	
		exec.setSymbol(t.getOrder().getSymbolWithSuffix()); 
		
		return exec;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

		// Cancel rejects use the same incoming map key as executions.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t==null){
			Log.error("", "setCancelRejectSpecificData", "orig ticket is null TicketID "+ cancelReject.TicketID);
			return cancelReject;
		}

		// The outgoing symbol was adjusted when sending; restore the
		// symbol with suffix of the original order here.
	
		cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix()); 
		
		return cancelReject;
	}

}
