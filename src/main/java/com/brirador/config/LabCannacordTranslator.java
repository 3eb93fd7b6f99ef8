/*
 * Adds SEDOL identification to outbound orders, replaces and cancels after the CanaccordTranslator
 * base has run. Each hook reads the symbol with suffix before calling the base, so the lookup uses
 * the symbol as it was before the base ran. SecurityID is then set only if the security master
 * knows the symbol and its SEDOL column is non-empty.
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

public class LabCannacordTranslator extends CanaccordTranslator {
	private final String SEDOL_COLUMN = "SEDOL";

	protected SecurityMaster sM = SecurityMaster.getInstance();

	public LabCannacordTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.2_04-21-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String symbolWithSuffix = ord.getSymbolWithSuffix();
		ord = (ZOrder) super.setOrderSpecificData(ord);

		// The Security found here serves only as a presence check, and setSecurityID looks it up
		// again.
		Security sec = sM.getSecurity(symbolWithSuffix);
		if (sec != null) {
			ord = (ZOrder) setSecurityID(ord, symbolWithSuffix);
		}

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String symbolWithSuffix = ord.getSymbolWithSuffix();
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		Security s = sM.getSecurity(symbolWithSuffix);
		if (s != null) { 
			ord = (OrderReplace) setSecurityID(ord, symbolWithSuffix);
		}

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String symbolWithSuffix = ord.getSymbolWithSuffix();
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		Security s = sM.getSecurity(symbolWithSuffix);
		if (s != null) {
			ord = (OrderCancel) setSecurityID(ord, symbolWithSuffix);
		}

		return ord;
	}

	/**
	 * The emptiness check reads the SEDOL through sM.get, but the value written comes from a
	 * separate TranslatorUtil.getCustomSMFColVal call. IDSource is set to 2 whenever the check
	 * passes.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord, String symbolWithSuffix) {
		Security sec = sM.getSecurity(symbolWithSuffix);
		String sedolValue = sM.get(symbolWithSuffix, SEDOL_COLUMN);
		if (sedolValue != null && !sedolValue.equals("")) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,symbolWithSuffix,SEDOL_COLUMN);
			ord.IDSource = "2";
		}

		return ord;
	}
}
