/*
 * Extends NYSETranslator by editing each message argument before handing it to the parent
 * override, which then copies and translates it. Every message type except the status request gets
 * TransactTime set from SendingTime, and orders and replaces get an empty or null Rule80A set to
 * "A". Because these edits happen before the parent's copy(), they show in the returned message
 * and also stay on the caller's object.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NYSETranslator_FIX42 extends NYSETranslator {
	protected int CxlQty = 9428;
	protected int CMSLeavesQty = 9429;
	
	private static final String AGENCY = "A";

	/**
	 * The implicit parent constructor still runs, so the FIX message cache check applies here too.
	 */
	public NYSETranslator_FIX42() throws Exception { }
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

		cancelReject.TransactTime = cancelReject.SendingTime;
		 
		return super.setCancelRejectSpecificData(cancelReject);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

		exec.TransactTime = exec.SendingTime;
		
		return super.setExecutionSpecificData(exec);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCan) throws Exception {

		ordCan.TransactTime = ordCan.SendingTime;
		
		return super.setOrderCancelSpecificData(ordCan);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordRep) throws Exception {
		
		// The default is applied before the parent copies the replace, so the copy carries it.
		if (ordRep.Rule80A == null
				|| ordRep.Rule80A.length() <= 0) ordRep.Rule80A = NYSETranslator_FIX42.AGENCY;
		
		ordRep.TransactTime = ordRep.SendingTime;
		
		return super.setOrderReplaceSpecificData(ordRep);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		if (ord.Rule80A == null
				|| ord.Rule80A.length() <= 0) ord.Rule80A = NYSETranslator_FIX42.AGENCY;
		
		// Set before delegating, so the parent's copy carries the new TransactTime.
		ord.TransactTime = ord.SendingTime;
		
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception {
				
		// no target location id for FIX 4.2
		
		return super.setOrderStatusSpecificData(orderStatus);		
	}

}
