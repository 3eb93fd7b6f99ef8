package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Sends the SEDOL as SecurityID with IDSource "2". New orders and replaces take ExDestination from
 * the RIC suffix. SecurityExchange is always cleared.
 */
public class BearAutexRICExDestTranslator extends AutexDeliverToSubID42Translator {

	private final SecurityMaster sm = SecurityMaster.getInstance();
	
	public BearAutexRICExDestTranslator() {
		Log.notice(this.getClass().getName(), 
				"child constructor getVersion() ", 
				getVersion());
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Use SEDOL as SecurityID and the RIC suffix as ExDestination
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
			ord.IDSource = "2";
			// For example, RIC "ABC.L" gives ExDestination "L".
			ord.ExDestination = getExDesination(security.getRIC());				
		}
		// Cleared even when no security was found.
		ord.SecurityExchange  = "";
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Replace common translator stuff plus any extra order replace stuff.
	 * ORDER REPLACE ONLY.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception {
		// Use SEDOL as SecurityID and the RIC suffix as ExDestination
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
			ord.IDSource = "2";
			ord.ExDestination = getExDesination(security.getRIC());				
		}
		ord.SecurityExchange  = "";
		return super.setOrderReplaceSpecificData(ord);
	}		                

	/**
	 * Replace common translator stuff plus any extra order cancel stuff.
	 * ORDER CANCEL ONLY.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {
		// Use SEDOL as SecurityID
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		// Cancels set no ExDestination.
		if (security != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
			ord.IDSource = "2";
		}
		ord.SecurityExchange  = "";
		return super.setOrderCancelSpecificData(ord);
	}		                

	// Returns the part of the RIC after the last '.', or "" if there is none
	private String getExDesination(String ricCode) { 
		// Uses the last dot, so "A.B.C" gives "C", and "ABC." gives an empty string.
		int index = ricCode.lastIndexOf("."); 
		if (index == -1) { 
			return "";
		} 
		else {
			return ricCode.substring(index + 1);
		}
	}
	
	public String getVersion(){
		return "4.0_1";
	}

}
