/*
 * Extends the transact-time handling of BroadCortTranslator by replacing the symbol with the
 * security master's ticker and attaching security details and a basket-derived account to new,
 * replace and cancel messages. Each method runs the parent first, then fills SecurityID, IDSource,
 * SecurityType, MaturityMonthYear (from the CUSIP) and SecurityExchange, copies the message, and
 * sets Symbol to the ticker with an empty suffix on the copy. A failed security lookup is logged
 * and the message goes on without those fields, and the account is applied whether or not the
 * lookup succeeded.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BrevanHowardToCSFBSMFTranslator extends BroadCortTranslator {
	protected SecurityMaster sM = null;
	private static final String CLASSNAME = "BrevanHowardToCSFBSMFTranslator";

	public BrevanHowardToCSFBSMFTranslator() {
		super();
		init();
	}

	private void init() {
		sM = SecurityMaster.getInstance();
	}

	/**
	 * Security fields are set before copy() and the symbol after it; Account goes on whichever
	 * object ord refers to at that point, which is the copy when the lookup succeeded.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		super.setOrderReplaceSpecificData(ord);
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = sec.getTickerSymbol();
			ord.IDSource = "5";
			ord.SecurityType = getMappedSecurityType(sec);
			ord.MaturityMonthYear = sec.getCusip();
			ord.SecurityExchange = sec.getExchange();
			ord = (OrderReplace) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.setSymbolSfx("");

		} else {
			Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}
		String account = getAccount(ord);
		if (account != null) {
			ord.Account = account;
		}
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		super.setOrderSpecificData(ord);
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = sec.getTickerSymbol();
			ord.IDSource = "5";
			ord.SecurityType = getMappedSecurityType(sec);
			ord.MaturityMonthYear = sec.getCusip();
			ord.SecurityExchange = sec.getExchange();
			ord = (ZOrder) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.setSymbolSfx("");

		} else {
			Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}
		String account = getAccount(ord);
		if (account != null) {
			ord.Account = account;
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		super.setOrderCancelSpecificData(ord);
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = sec.getTickerSymbol();
			ord.IDSource = "5";
			ord.SecurityType = getMappedSecurityType(sec);
			ord.MaturityMonthYear = sec.getCusip();
			ord.SecurityExchange = sec.getExchange();
			ord = (OrderCancel) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.setSymbolSfx("");
		} else {
			Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}
		String account = getAccount(ord);
		if (account != null) {
			ord.Account = account;
		}
		return ord;
	}

	/**
	 * Every security type maps to FUT, whether it is 2 or anything else.
	 */
	protected String getMappedSecurityType(Security sec) {
		switch (sec.getSecurityType()) {
		case 2:
			return "FUT";
		default:
			return "FUT";
		}
	}

	/**
	 * Joins customer name, account number and strategy with dashes, so C, 12 and S give C-12-S;
	 * returns null when the basket is not in the store, and Account is then left as it was.
	 */
	private String getAccount(Message message) {
		Basket basket = ZConnection.getBasketStore().get(message.getBasketID());
		if (basket != null) {
			return basket.getCustomerName() + "-" + basket.getAccountNO() + "-" + basket.getStrategy();
		}
		return null;
	}
}
