/*
 * Before new, replace and cancel messages go on to Fix42Translator, this looks up the basket entry
 * for the message's symbol. When that entry's "Sedol" custom column holds a non-blank value, it
 * copies the value into SecurityID and sets IDSource to "2". The three overrides repeat the same
 * lookup and differ only in message type and the superclass method they end with.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class WoodmereSecurityIDTranslator extends Fix42Translator {

	// READ FROM BSS CUSTOM COLUMNS AND SET IN SecurityID and IDSource

	private final String BSSCUSTOMCOLUMN = "Sedol";
	private final String IDSOURCE_VALUE = "2";

	public WoodmereSecurityIDTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.0_09-10-2010";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = (BasketSymbolStatus) b.getSymbol(ord
				.getSymbolWithSuffix());
		if (bss != null) {
			String udfValue = bss.getUDF(BSSCUSTOMCOLUMN);
			// The blank check uses trim(), but the untrimmed original is stored, so any
			// surrounding spaces reach SecurityID.
			if (udfValue != null && udfValue.trim().length() > 0) {
				ord.SecurityID = udfValue;
				ord.IDSource = IDSOURCE_VALUE;
			}
		}
		// Reached whether or not the override happened, so a missing basket symbol or an empty
		// column leaves the existing SecurityID and IDSource as they were.
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = (BasketSymbolStatus) b.getSymbol(ord
				.getSymbolWithSuffix());
		if (bss != null) {
			String udfValue = bss.getUDF(BSSCUSTOMCOLUMN);
			if (udfValue != null && udfValue.trim().length() > 0) {
				ord.SecurityID = udfValue;
				ord.IDSource = IDSOURCE_VALUE;
			}
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		BasketSymbolStatus bss = (BasketSymbolStatus) b.getSymbol(ord
				.getSymbolWithSuffix());
		if (bss != null) {
			String udfValue = bss.getUDF(BSSCUSTOMCOLUMN);
			if (udfValue != null && udfValue.trim().length() > 0) {
				ord.SecurityID = udfValue;
				ord.IDSource = IDSOURCE_VALUE;
			}
		}
		return super.setOrderCancelSpecificData(ord);
	}

}
