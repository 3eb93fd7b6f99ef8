/*
 * Adds SEDOL identification and pence currency codes on top of the CS_AES_Algo42Translator output.
 * Each outbound hook calls the base first and then overwrites SecurityID and IDSource when a SEDOL
 * is found. New orders and replaces also rewrite Currency for the two pence codes held in the
 * security master. Because the base runs first, these values override whatever it set.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class LabAES42Translator extends CS_AES_Algo42Translator {

    public LabAES42Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
	public String getVersion() {
        return "1.0_04-22-2009";
    }

    protected SecurityMaster sm = SecurityMaster.getInstance();

    @Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder) super.setOrderSpecificData(ord);
    	setSecurityID(ord);

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// A missing security or null currency leaves Currency as the base class set it.
		String currency = sec != null ? sec.getCurrency() : null;

		if (currency != null) {
			// The match is case-sensitive, so only ZAr becomes ZAC and only GBp becomes
			// GBX. Other currencies keep the value the base class set.
			if (currency.equals("ZAr")) {
				ord.Currency = "ZAC";
			} else
			if (currency.equals("GBp")) {
				ord.Currency = "GBX";
			}
		}		
		
        return ord;
    }

    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		setSecurityID(ord);

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String currency = sec != null ? sec.getCurrency() : null;

		if (currency != null) {
			if (currency.equals("ZAr")) {
				ord.Currency = "ZAC";
			} else
			if (currency.equals("GBp")) {
				ord.Currency = "GBX";
			}
		}

		return ord;
	}

    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
    	setSecurityID(ord);

        return ord;
    }

    /**
     * The SEDOL comes from TranslatorUtil.getCustomSMFColVal, which is given the Security even
     * when it is null. A null or empty result leaves SecurityID and IDSource untouched; otherwise
     * IDSource 2 is paired with the SEDOL.
     */
    private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String sedolValue = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),"SEDOL");
		if (sedolValue != null && !sedolValue.equals("")) {
			ord.SecurityID = sedolValue;
			ord.IDSource = "2";
		}
		
		return ord;
	}
}
