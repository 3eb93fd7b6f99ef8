/*
 * Sets user field 52662 to an empty string on new and replace orders and resets PegDifference to
 * NaN unless OrdType is P, then delegates to Fix42Translator. Cancels pass straight through to the
 * base class.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class LordAbbett_LehmanSMF_LMXTranslatorV1 extends Fix42Translator {
	private static final int CONNECTION_POINT_FIELD = 52662;
	public LordAbbett_LehmanSMF_LMXTranslatorV1() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	public String getVersion() {
		return "1.0_01-16-2009";
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setUserDefinedField(CONNECTION_POINT_FIELD, "");
		// OrdType must be non-null. For OrdType P, the caller's PegDifference is kept unchanged.
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(ord);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setUserDefinedField(CONNECTION_POINT_FIELD, "");
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}
}
