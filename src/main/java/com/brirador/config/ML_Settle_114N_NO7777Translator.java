/*
 * Blanks user-defined tag 7777 on every new, replace and cancel message, then hands the message to
 * the settlement translator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class ML_Settle_114N_NO7777Translator extends ML_Settle_114N_Translator {
	
	public ML_Settle_114N_NO7777Translator() {
		Log.notice(this.getClass().getName(), "ML_Settle_114N_NO7777Translator()", getVersion() + " 04/16/2008");
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Set before delegating, so the parent chain receives the message with tag 7777 already
		// empty.
		ord.setUserDefinedField(7777,"");
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setUserDefinedField(7777,"");
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setUserDefinedField(7777,"");
		return super.setOrderCancelSpecificData(ord);
	}
	
}
