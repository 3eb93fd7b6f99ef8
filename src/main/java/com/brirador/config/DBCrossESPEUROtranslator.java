/*
 * Works on a copy of each new, replace or cancel message. It sets IDSource to "4" and looks up the
 * symbol with its suffix in the SecurityMaster. When the security is found, its CUSIP goes into
 * SecurityID. SenderSubID is then cleared and the copy is passed to the parent translator.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBCrossESPEUROtranslator extends Fix42Translator {
	private final String className = this.getClass().getName();
	/**
	 * Fetched once per translator instance and shared by all three message methods.
	 */
	private final SecurityMaster sm = SecurityMaster.getInstance();
	private static final String BLANK = "";

	public DBCrossESPEUROtranslator() {
		Log.notice(className, "DBCrossESPEUROtranslator()", "Version 4.0.2 04/27/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Copying first leaves the caller's message untouched by the changes below.
		ord = (ZOrder) ord.copy();
		ord.IDSource = "4";

		Security security = sm.getSecurity(ord.getSymbolWithSuffix());

		// An unknown symbol leaves whatever SecurityID the message already carried, while IDSource
		// is still set to "4".
		if (security != null) {
			ord.SecurityID = security.getCusip();
		}

		ord.SenderSubID = BLANK;

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) ord.copy();
		ord.IDSource = "4";

		Security security = sm.getSecurity(ord.getSymbolWithSuffix());

		if (security != null) {
			ord.SecurityID = security.getCusip();
		}

		ord.SenderSubID = BLANK;
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) ord.copy();
		ord.IDSource = "4";

		Security security = sm.getSecurity(ord.getSymbolWithSuffix());

		if (security != null) {
			ord.SecurityID = security.getCusip();
		}

		ord.SenderSubID = BLANK;
		return super.setOrderCancelSpecificData(ord);
	}
}
