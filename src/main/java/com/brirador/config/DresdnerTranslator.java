/*
 * Adjusts orders, replaces and cancels after BroadCortTranslator has handled them. Each method
 * takes the superclass result and stamps the fixed IDSource code 5, adding HandlInst 3 for orders
 * and replaces. It then uses the symbol with suffix as SecurityID and switches to a copy whose
 * Symbol holds that full symbol and whose SymbolSfx is empty.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class DresdnerTranslator extends BroadCortTranslator {
	protected SecurityMaster sm = SecurityMaster.getInstance();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.HandlInst = "3";
		ord.IDSource = "5";
		ord.SecurityID = ord.getSymbolWithSuffix();
		// Currency comes from the SecurityMaster only when it has a non-empty value; otherwise the
		// message keeps its own.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String ccy = sec.getCurrency();
			if (ccy != null && ccy.length() > 0) {
				ord.Currency = ccy;
			}
		}
		// Symbol is rewritten on the copy after SecurityID is taken, so both carry the combined
		// symbol.
		ord = (ZOrder) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";

		return ord;
	}


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.HandlInst = "3";
		ord.IDSource = "5";
		ord.SecurityID = ord.getSymbolWithSuffix();
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String ccy = sec.getCurrency();
			if (ccy != null && ccy.length() > 0) {
				ord.Currency = ccy;
			}
		}

		ord = (OrderReplace) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		return ord;
	}


	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord = (OrderCancel) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		return ord;
	}
}
