/*
 * Translates outgoing orders, cancels and replaces through the inherited Fix42_RIC_SMF_CASH logic,
 * with fixes applied before and after. Before the superclass call each method blanks the
 * on-behalf-of company ID and sets the deliver-to sub ID. New orders and replaces also set minimum
 * quantity to -1. After the call, orders and replaces take their execution destination from the
 * translated symbol. All three put the SEDOL from the security master into SecurityID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class LGIMSGAUTEXFix42_RIC_SMF_CASHTranslator extends Fix42_RIC_SMF_CASHTranslator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// This is captured before the superclass call, which may change Symbol. The security
		// lookup below therefore uses the client's symbol.
		String symbol = ord.getSymbolWithSuffix();
		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		ord.setDeliverToSubID(ord.TargetSubID);
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		// the exchange suffix of the translated symbol becomes the destination
		String newsymbol = ord.Symbol;
		// lastIndexOf takes the text after the last dot, e.g. "VOD.L" gives "L" and "A.B.C" gives
		// "C". With no dot, ExDestination keeps the superclass value.
		int index = newsymbol.lastIndexOf('.');
		if ( index != -1 ) {
			ord.ExDestination = newsymbol.substring(index + 1);
		}
		
		// This runs after the superclass, so SEDOL and IDSource override anything it set. When the
		// symbol is unknown, the superclass values remain.
		Security sec = sM.getSecurity(symbol);
		if (sec != null) {
			String sedol = TranslatorUtil.getCustomSMFColVal(sec, symbol, "SEDOL");
	        ord.SecurityID = sedol;
	        ord.IDSource = "2";
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String symbol = ord.getSymbolWithSuffix();

		ord.setOnBehalfOfCompID("");
		ord.setDeliverToSubID(ord.TargetSubID);
		// Unlike orders and replaces, cancels do not get an execution destination from the
		// translated symbol.
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		Security sec = sM.getSecurity(symbol);
		if (sec != null) {
			String sedol = TranslatorUtil.getCustomSMFColVal(sec, symbol, "SEDOL");
	        ord.SecurityID = sedol;
	        ord.IDSource = "2";
		}
		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String symbol = ord.getSymbolWithSuffix();

		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		ord.setDeliverToSubID(ord.TargetSubID);
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		String newsymbol = ord.Symbol;
		int index = newsymbol.lastIndexOf('.');
		if ( index != -1 ) {
			ord.ExDestination = newsymbol.substring(index + 1);
		}

		
		Security sec = sM.getSecurity(symbol);
		if (sec != null) {
			String sedol = TranslatorUtil.getCustomSMFColVal(sec, symbol, "SEDOL");
	        ord.SecurityID = sedol;
	        ord.IDSource = "2";
		}
		return ord;
	}
}
