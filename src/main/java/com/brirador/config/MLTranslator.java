/*
 * Rewrites outbound orders, replaces and cancels into a copy with symbol-with-suffix identifiers
 * and a TransactTime, then passes the copy to Fix42Translator. Inbound executions get their ticket
 * ID remapped and their symbol restored from the stored order. Replaces and cancels look up their
 * ticket in the ZConnection ticket store and fill blank fields first from the ticket's latest
 * replace or cancel, then from the original order. Because each outbound method copies the message
 * before editing, the caller's object keeps its fields.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * <p>Sets the values for Order, OrderCancel, OrderReplace and Execution messages.</p>
 */
public class MLTranslator extends Fix42Translator {
	
	private String className = "MLTranslator";
	
	@Override
	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder zOrder)
	throws Exception {
		// Work is done on a copy, so the incoming order keeps its own Symbol and SecurityID.
		zOrder = (ZOrder)zOrder.copy();
		zOrder.IDSource = "5";
		
		// ExDestination takes the symbol suffix, while SecurityID and Symbol both take the joined
		// symbol-with-suffix value.
		zOrder.ExDestination = zOrder.getSymbolSfx();
		String symbolWithSuffix = zOrder.getSymbolWithSuffix();
		Log.info(className, "setOrderSpecificData", symbolWithSuffix);
		zOrder.SecurityID = symbolWithSuffix;
		Log.info(className, "setOrderSpecificData", "the set value of tag 48 is " + zOrder.SecurityID );
		zOrder.Symbol = symbolWithSuffix ;

		// TransactTime becomes the order's sending time, replacing any value it arrived with.
		zOrder.TransactTime = zOrder.getSendingTime();
		
		return super.setOrderSpecificData(zOrder);
	}
	
	@Override
	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		//Fields missing in the replace are taken from the latest replace or the original order
		ord = checkReplace(ord);
		
	    return super.setOrderReplaceSpecificData(ord);

	}

	/**
	 * Returns true if the value is null or empty space
	 * @param value
	 * @return
	 */
	private boolean isInvalid(String value) {
		// Whitespace-only counts as missing, so a field of spaces is filled from earlier messages
		// just like a null one.
		return (value == null || value.trim().length() == 0);
	}
	
	/**
	 * Checks the original order, if there are empty field in replace message, fill the order replace with 
	 * the original order.
	 * @param ord
	 * @return the filled copy of the replace message
	 */
	private OrderReplace checkReplace(OrderReplace ord) throws Exception {
		ord = (OrderReplace)ord.copy();
		// With no stored ticket nothing can be filled, and the plain copy is returned.
		Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());
		if(t == null) { return ord; }
		ZOrder orig = t.getOrder();		
		String TransactTime =  ord.getTransactTime();

		String destination = ord.getUserDefinedField(6401);
		String Guarantee = ord.getUserDefinedField(6402);
		String maxParticipation = ord.getUserDefinedField(6403);
		String targetParticipation = ord.getUserDefinedField(6404);
		String riskFactor = ord.getUserDefinedField(6408);
		String endtime = ord.ExpireTime;
		String auctionParticipation = ord.getUserDefinedField(6412);
		
		
		// Fill order matters: each field is taken first from the replace, then from the latest
		// replace, and only then from the original order. For example, a blank 6403 with a latest
		// replace of 20 and an original of 15 ends up as 20.
		OrderReplace lastord = t.getLatestOrderReplace();
		if(lastord != null) {
			// if there is an invalid date in replace message, replaced it from lastest order
			if(isInvalid(destination))
			   destination = lastord.getUserDefinedField(6401);
			if(isInvalid(Guarantee))
			   Guarantee = lastord.getUserDefinedField(6402);
			if(isInvalid(maxParticipation))
			   maxParticipation = lastord.getUserDefinedField(6403);
			if(isInvalid(targetParticipation))
			   targetParticipation = lastord.getUserDefinedField(6404);
			if(isInvalid(riskFactor))
			   riskFactor = lastord.getUserDefinedField(6408);
			if(isInvalid(endtime))
			   endtime = lastord.ExpireTime;
			if(isInvalid(auctionParticipation))
			   auctionParticipation = lastord.getUserDefinedField(6412);
			// A missing TransactTime falls back to the earlier message's sending time, not its
			// TransactTime.
			if(isInvalid(TransactTime))
			   TransactTime = lastord.getSendingTime(); 
		} 
		
		if(orig != null) {
			// if there is an invalid date in replace message, replaced it from original order
			if(isInvalid(destination))
			   destination = orig.getUserDefinedField(6401);
			if(isInvalid(Guarantee))
			   Guarantee = orig.getUserDefinedField(6402);
			if(isInvalid(maxParticipation))
			   maxParticipation = orig.getUserDefinedField(6403);
			if(isInvalid(targetParticipation))
			   targetParticipation = orig.getUserDefinedField(6404);
			if(isInvalid(riskFactor))
			   riskFactor = orig.getUserDefinedField(6408);
			if(isInvalid(endtime))
			   endtime = orig.ExpireTime;
			if(isInvalid(auctionParticipation))
			   auctionParticipation = orig.getUserDefinedField(6412);
			if(isInvalid(TransactTime))
			   TransactTime = orig.getSendingTime(); 
		}
		
		// All seven gathered values are written back even when unchanged, overwriting the
		// replace's own copies.
		ord.setUserDefinedField(6401, destination);
		ord.setUserDefinedField(6402, Guarantee);
		ord.setUserDefinedField(6403, maxParticipation);
		ord.setUserDefinedField(6404, targetParticipation);
		ord.setUserDefinedField(6408, riskFactor);
		ord.setUserDefinedField(6412, auctionParticipation);
		ord.ExpireTime = endtime;
		ord.IDSource = "5";

		// Symbol fields come from the original order rather than the replace, so the outgoing
		// replace carries the original instrument identifiers.
		ord.ExDestination = orig.getSymbolSfx();
		String symbolWithSuffix = orig.getSymbolWithSuffix();
		Log.info(className, "checkReplace", symbolWithSuffix);
		ord.SecurityID = symbolWithSuffix;
		Log.info(className, "checkReplace", "the set value of tag 48 is " + ord.SecurityID );
		ord.Symbol = symbolWithSuffix ;
		Log.info(className, "checkReplace", "the program can run here  and  tag 48 is " + symbolWithSuffix);
		
		ord.TransactTime = TransactTime;
		return ord;
	}
	
	@Override
	public com.brirador.message.TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = checkCancel(ord);	
		return super.setOrderCancelSpecificData(ord);
	}
	
	/**
	 * Only TransactTime is filled here, first from the latest cancel's sending time and then from
	 * the original order's; the original order also supplies Symbol and SecurityID.
	 */
	private OrderCancel checkCancel(OrderCancel ord){
		ord = (OrderCancel)ord.copy();
		Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());
		if(t == null) { return ord; }
		ZOrder orig = t.getOrder();
		String TransactTime =  ord.getTransactTime();
		OrderCancel lastOrdCancel = t.getLatestOrderCancel();
		if(lastOrdCancel != null) {
			if(isInvalid(TransactTime))
				TransactTime = lastOrdCancel.getSendingTime();
		}
		  
		
		if(orig != null) {
			if(isInvalid(TransactTime))   
			   TransactTime = orig.getSendingTime();
		}
		
		ord.Symbol = orig.getSymbolWithSuffix();
		ord.SecurityID = orig.getSymbolWithSuffix();

		ord.IDSource = "5";
		// CxlType is set to an empty string on every cancel that has a stored ticket.
		ord.setCxlType("");
		ord.TransactTime = TransactTime;
		return ord;
	}
	
	@Override
	public com.brirador.message.TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
	    // The ticket ID is remapped to the outbound order ID, and when the ticket is found, Symbol
	    // and SymbolSfx are restored from the original order. The superclass is not called.
	    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
	    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t!=null){
			ZOrder order = t.getOrder();			
			exec.Symbol = order.getSymbol();
			exec.SymbolSfx = order.getSymbolSfx();
		}            
	    return exec;
	}

}
