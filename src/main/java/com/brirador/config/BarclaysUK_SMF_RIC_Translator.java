/*
 * Adapts the US Barclays mapping to look each security up in the security master. Each method
 * first lets the parent fill its fields, then overwrites SecurityID with the RIC and IDSource with
 * "5". Because the parent runs first, the "USD" currency it sets on new and replace orders is
 * replaced by the security's own currency when the symbol is found, and stays "USD" otherwise.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BarclaysUK_SMF_RIC_Translator extends BarclaysUSTranslator {
	
	private SecurityMaster sm;
	public BarclaysUK_SMF_RIC_Translator() {
		Log.notice(runtimeClassName, 
				"version", 
				getVersion());
		sm = SecurityMaster.getInstance();
	}
	
	public String getVersion(){
		return "1.2_03-12-2009";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// The parent hands back the same object it was given, so this cast holds, and the lines
		// below win over any values the parent set.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null){
			ord.SecurityID = security.getRIC();
			ord.IDSource = "5";
			ord.Currency = security.getCurrency();
		}
		// SettlmntTyp and PegDifference are cleared even when the symbol is not found.
		ord.SettlmntTyp = "";
		ord.PegDifference = Double.NaN;		
		return ord;
	}
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
    	Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null){
			ord.SecurityID = security.getRIC();
			ord.IDSource = "5";
			ord.Currency = security.getCurrency();
		}
		ord.SettlmntTyp = "";
		ord.PegDifference = Double.NaN;		
		return ord;
    }
    
    /**
     * Cancels take the RIC but no currency.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {    	
    	ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
    	Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null){
			ord.SecurityID = security.getRIC();
			ord.IDSource = "5";
		}
		return ord;
    }
}
