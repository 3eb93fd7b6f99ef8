/*
 * Lets the parent translator prepare each new, replace or cancel message, then copies the result
 * and folds the symbol suffix into the symbol field.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBCM_HS extends Fix42_RIC_SMFTranslator {
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Later edits go to the object copy() returns, not to the object the parent returned.
		ord = (ZOrder) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		// Cleared after the merge so the suffix is not carried a second time in its own field.
		ord.SymbolSfx = "";

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord = (OrderReplace) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord = (OrderCancel) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";

		return ord;

	}

}
