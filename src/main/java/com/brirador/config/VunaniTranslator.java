/*
 * Each method looks up the message's symbol in the Security Master. When the security's ISIN
 * column differs from the symbol, it sets SecurityID to that ISIN and IDSource to "4". Orders and
 * replaces also get a fixed currency and ExDestination "J".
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

public class VunaniTranslator extends AbstractTranslator {

	private SecurityMaster sm = SecurityMaster.getInstance();
	private final String CURRENCY = "ZAR";

	public VunaniTranslator() {
		Log.notice(runtimeClassName,"version", this.getVersion());
	}

	public String getVersion() {
		return "1.1_07-08-2009";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) setSecurityID_IDSource(order);
		order.Currency = CURRENCY;
		order.ExDestination = "J";
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace = (OrderReplace) setSecurityID_IDSource(ordReplace);
		ordReplace.Currency = CURRENCY;
		ordReplace.ExDestination = "J";
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) setSecurityID_IDSource(ordCancel);
		return ordCancel;
	}

	private TicketMessage setSecurityID_IDSource(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String isin = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "ISIN");
			// If the ISIN value equals the symbol itself, SecurityID and IDSource stay untouched.
			if (!isin.equalsIgnoreCase(ord.getSymbolWithSuffix())) {
				ord.SecurityID = isin;
				ord.IDSource = "4";
			}
		}else{
			// An unknown symbol is only logged, and the message goes out with its identifiers
			// unchanged.
			Log.notice(runtimeClassName,"setSecurityID_IDSource", "Security is null for Symbol" + ord.getSymbolWithSuffix());
		}
		return ord;
	}
}
