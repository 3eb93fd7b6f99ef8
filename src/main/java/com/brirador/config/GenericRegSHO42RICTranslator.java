/*
 * Prepares new orders, replaces and cancels for sending in the same three steps. Short-sale sides
 * "5" and "6" get user field 5700 set to a fixed value. A symbol found in the security master gets
 * its RIC as SecurityID, with IDSource "5". TransactTime is copied from SendingTime. Cancels also
 * have CxlType blanked, and each method returns the same object it was given.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class GenericRegSHO42RICTranslator extends AbstractTranslator {
	private static final String REG_SHO_VAL = "DBAB";
	private static final int REG_SHO_TAG = 5700;
	
	/**
	 * Held per instance but taken from the SecurityMaster singleton, so all instances query the
	 * same master.
	 */
	private final SecurityMaster sm = SecurityMaster.getInstance();
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		// Only FIX sell-short ("5") and sell-short-exempt ("6") sides get tag 5700; other sides
		// are left without it.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// If the symbol with suffix is not in the master, any SecurityID and IDSource already on
		// the message are kept.
		if(sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		
		// CxlType is blanked both before and after the other steps, so the message leaves with an
		// empty CxlType.
		ord.CxlType = "";
		
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		
		ord.TransactTime = ord.SendingTime;
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		
		ord.CxlType = "";
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		
		ord.TransactTime = ord.SendingTime;
		
		return ord;
	}
}
