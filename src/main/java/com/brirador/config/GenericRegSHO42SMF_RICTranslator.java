/*
 * Applies the same per-message steps as the RIC variant. Short-sale sides "5"/"6" get field 5700
 * with a fixed value. A known symbol's RIC becomes SecurityID with IDSource "5". TransactTime
 * takes SendingTime, and cancels get CxlType cleared. Each method returns its input after
 * modifying it in place.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class GenericRegSHO42SMF_RICTranslator extends AbstractTranslator {
	private static final String REG_SHO_VAL = "DBAB";
	private static final int REG_SHO_TAG = 5700;
	/**
	 * Static, so it is fetched once when the class initialises and is shared by every instance.
	 */
	private static final SecurityMaster sm = SecurityMaster.getInstance();
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			// Both fields are set only together, and only when the lookup succeeds; otherwise the
			// values on the message pass through unchanged.
			ord.IDSource = "5";
			ord.SecurityID = sec.getRIC();
		}
		
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			ord.IDSource = "5";
			ord.SecurityID = sec.getRIC();
		}
		
		ord.TransactTime = ord.SendingTime;		
		// Cleared after the other steps, so cancels always leave with an empty CxlType.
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
			ord.IDSource = "5";
			ord.SecurityID = sec.getRIC();
		}
		
		ord.TransactTime = ord.SendingTime;
		return ord;
	}
}
