/*
 * Marks new orders, cancels and replaces as options. Each one sets SecurityType to "OPT" and lets
 * FIX42_RIC_SMFTranslatorV3 do the rest. If no SecurityID comes back, it falls back to the symbol
 * with its suffix.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Fix42_RIC_SMF_OPTTranslator extends FIX42_RIC_SMFTranslatorV3 {

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.SecurityType = "OPT";
		// The parent's result is cast back to OrderCancel, so the parent must return that type;
		// the check below reads the returned object, not the argument.
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		// Null and empty both count as missing.
		if(ord.SecurityID == null || ord.SecurityID.length()==0) {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.SecurityType = "OPT";
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		if(ord.SecurityID == null || ord.SecurityID.length()==0) {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}
		return ord;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.SecurityType = "OPT";
		ord = (ZOrder)super.setOrderSpecificData(ord);
		if(ord.SecurityID == null || ord.SecurityID.length()==0) {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}
		return ord;
	}
	
}
