/*
 * Puts the RIC from the security master into SecurityID, with IDSource "5", on new, replace and
 * cancel messages. Each message then goes to the US Barclays parent for its side, Reg SHO and
 * currency fields. The parent does not touch SecurityID, IDSource or PegDifference, so the values
 * set here survive.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BarclaysUS_SMF_RIC_Translator extends BarclaysUSTranslator {

	private SecurityMaster sm;
	public BarclaysUS_SMF_RIC_Translator() {
		Log.notice(runtimeClassName, 
				"version", 
				getVersion());
		sm = SecurityMaster.getInstance();
	}
	public String getVersion(){
		return "4.0_3";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// An unknown symbol leaves SecurityID null, yet the next line still sets IDSource to "5".
		ord.SecurityID = sm.getSecurity(ord.getSymbolWithSuffix()) == null ? null : sm.getSecurity(ord.getSymbolWithSuffix()).getRIC();
		ord.IDSource = "5";
		ord.PegDifference = Double.NaN;		
		return super.setOrderSpecificData(ord);
	}

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.SecurityID = sm.getSecurity(ord.getSymbolWithSuffix()) == null ? null : sm.getSecurity(ord.getSymbolWithSuffix()).getRIC();
		ord.IDSource = "5";
		ord.PegDifference = Double.NaN;		
		return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.SecurityID = sm.getSecurity(ord.getSymbolWithSuffix()) == null ? null : sm.getSecurity(ord.getSymbolWithSuffix()).getRIC();
		ord.IDSource = "5";
        return super.setOrderCancelSpecificData(ord);
    }
}
