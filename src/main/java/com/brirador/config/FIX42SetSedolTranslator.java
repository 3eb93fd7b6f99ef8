/*
 * Adds a SEDOL identifier to new, replace and cancel orders, then hands them to the parent FIX 4.2
 * handling. Each method looks up the security by symbol with suffix and, when it is found, sets
 * SecurityID to the security's "SEDOL" column value and IDSource to "2". Unknown symbols go to the
 * parent unchanged, and the parent's result is returned.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class FIX42SetSedolTranslator extends Fix42Translator{
	/**
	 * Fetched once at construction and reused by every call.
	 */
	private SecurityMaster sM ;
	
	public FIX42SetSedolTranslator(){
		sM = SecurityMaster.getInstance();
	}

	@Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		Security security = sM.getSecurity(ordReplace.getSymbolWithSuffix());
		if (security != null) {
			// The value comes from a custom column lookup and is assigned even if that lookup
			// yields an empty value.
			String sedol = TranslatorUtil.getCustomSMFColVal(security,ordReplace.getSymbolWithSuffix(),"SEDOL");
			ordReplace.SecurityID = sedol;
			ordReplace.IDSource = "2"; 
		}

		// The SEDOL fields are set before delegating, so the parent's handling sees them on the
		// message.
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		Security security = sM.getSecurity(ordCancel.getSymbolWithSuffix());
		if (security != null) {
			String sedol = TranslatorUtil.getCustomSMFColVal(security,ordCancel.getSymbolWithSuffix(),"SEDOL");
			ordCancel.SecurityID = sedol;
			ordCancel.IDSource = "2"; 
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		Security security = sM.getSecurity(order.getSymbolWithSuffix());
		if (security != null) {
			String sedol = TranslatorUtil.getCustomSMFColVal(security,order.getSymbolWithSuffix(),"SEDOL");
			order.SecurityID = sedol;
			order.IDSource = "2"; 
		}

		return super.setOrderSpecificData(order);
	}
	
}
