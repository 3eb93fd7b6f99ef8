/*
 * Extends the Fix42_RIC_SMF_CASH translation for orders, replaces and cancels. Each method lets
 * the superclass translate first, then sets a fixed account and copies the target sub ID into
 * user-defined tag 847 on the message the superclass returned. The constructor logs the version
 * string from getVersion.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class LGIMBarclaysFix42_RIC_SMF_CASHTranslator extends Fix42_RIC_SMF_CASHTranslator {

	public LGIMBarclaysFix42_RIC_SMF_CASHTranslator() {
		Log.notice(runtimeClassName, "constructor getVersion() ", getVersion() + " 11/03/2008");
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Editing the returned object after the call keeps the superclass from overwriting the
		// account or tag 847.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.Account = "CLIENTACCT";
		ord.setUserDefinedField(847, ord.getTargetSubID());
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.Account = "CLIENTACCT";
		ord.setUserDefinedField(847, ord.getTargetSubID());
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.Account = "CLIENTACCT";
		ord.setUserDefinedField(847, ord.getTargetSubID());
		return ord;
	}

	@Override
	public String getVersion() {
		return "4.0_2";
	}

}
