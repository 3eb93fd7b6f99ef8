/*
 * Identifies equities by RIC. SecurityID comes from the security master's RIC for symbol plus
 * suffix, or is the symbol with suffix when no RIC is found, with IDSource 5 either way. Orders
 * and replaces move the suffix into ExDestination and then clear it; cancels only clear it and
 * blank CxlType. Every path copies SendingTime to TransactTime and changes the message in place.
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

public class UBSEuro_Equities_Translator extends AbstractTranslator {

	public UBSEuro_Equities_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.0";
	}

	/**
	 * The field initialiser runs before the constructor body, so the handle is set before any
	 * method can be called.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setSecurityID(ord);

		// The suffix is read before it is cleared; setSecurityID has already used it in the lookup
		// key.
		ord.ExDestination = ord.SymbolSfx;
		ord.SymbolSfx = "";
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		setSecurityID(ord);

		ord.ExDestination = ord.SymbolSfx;
		ord.SymbolSfx = "";
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		setSecurityID(ord);

		ord.SymbolSfx = "";
		ord.TransactTime = ord.SendingTime;
		ord.setCxlType("");
		return ord;
	}

	private TicketMessage setSecurityID(SymbolMessage ord) {
		String ricValue = "";

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ricValue = sec.getRIC();
		}

		if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = ricValue;
			ord.IDSource = "5";
		} else {
			ord.SecurityID = ord.getSymbolWithSuffix();
			ord.IDSource = "5";
		}

		return ord;
	}

}
