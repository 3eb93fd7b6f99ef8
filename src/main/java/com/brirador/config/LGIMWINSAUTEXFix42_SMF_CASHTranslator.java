/*
 * Translates outgoing orders, cancels and replaces for FIX 4.2 by replacing known symbols with
 * their RICs. Each method blanks the on-behalf-of company ID and puts the original symbol in
 * SecurityID. When the security master finds the symbol, it sends a copy with the RIC as symbol
 * and an empty suffix. Orders and replaces also set minimum quantity to -1 and HandlInst to "3".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

/*
 * Makes symbols translate into RICs
 *
 */
public class LGIMWINSAUTEXFix42_SMF_CASHTranslator extends Fix42Translator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		// This is read before any RIC swap, so SecurityID keeps the client symbol.
		ord.SecurityID = ord.Symbol;
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			// The caller's message already has the edits made before this copy. The RIC symbol,
			// suffix, IDSource and HandlInst go only to the copy, or to the caller's message when
			// no security is found.
			ord = (ZOrder) ord.copy();
			ord.Symbol = security.getRIC();
			ord.SymbolSfx = "";
		}

		ord.IDSource = "2";
		
		ord.HandlInst = "3";
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.SecurityID = ord.Symbol;
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord = (OrderCancel) ord.copy();
			ord.Symbol = security.getRIC();
			ord.SymbolSfx = "";
		}
		
		ord.IDSource = "2";

		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		ord.SecurityID = ord.Symbol;
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord = (OrderReplace) ord.copy();
			ord.Symbol = security.getRIC();
			ord.SymbolSfx = "";
		}

		ord.IDSource = "2";
		
		ord.HandlInst = "3";
		return super.setOrderReplaceSpecificData(ord);
	}
	

}
