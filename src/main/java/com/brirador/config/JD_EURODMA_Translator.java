/*
 * Fills broker fields on outgoing new, replace and cancel tickets. Each call copies SendingTime
 * into TransactTime, looks the symbol with suffix up in the security master to overwrite Symbol
 * (and Currency, for orders and replaces), and ends by stamping IDSource and SecurityID through
 * setIDSource. For FIX short-sale sides 5 and 6 on orders and replaces, the basket's strategy goes
 * through getRegShoVal. A non-empty result is put in user-defined field 5700 with LocateReqd N,
 * and an empty one gives LocateReqd Y. The strategy field is overwritten on every call, so it
 * holds only the most recent basket's strategy.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JD_EURODMA_Translator extends AbstractTranslator {

	final int REG_SHO_TAG = 5700;
	final String SL = "SL";
	final String DB = "DB";
	final String delim = "^";
	final String MSCO = "MSCO";
	final String GSCO = "GSCO";
	final String MS = "MS";
	final String GS = "GS";
	final String SILK = "SILK";
	final String DBAB = "DBAB";
	final String Y = "Y";
	final String N = "N";
	private static final String BLOOMBERG_SYMBOL = "A";
	final String className = getClass().getName();
	final SecurityMaster sm = SecurityMaster.getInstance();
	protected String strategy = null;

	public JD_EURODMA_Translator() {
		Log.notice(className, " child getVersion() ", getVersion());
	}

	/**
	 * Runs as the last step of every path and reads getSymbolWithSuffix at that point; IDSource is
	 * always set to the BLOOMBERG_SYMBOL constant.
	 */
	private void setIDSource(SymbolMessage ord) {
        ord.IDSource = BLOOMBERG_SYMBOL;
        ord.SecurityID = ord.getSymbolWithSuffix();

    }
	/*
	 * This is called for order
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = (ord.SendingTime);
		// The strategy comes from the basket the order belongs to and is stored in the instance
		// field, replacing the value left by any earlier call.
		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			// Example: strategy "ms" matches MS case-insensitively, so tag 5700 gets MSCO and
			// LocateReqd is N; an unlisted strategy such as "XX" yields "" and LocateReqd Y.
			if (getRegShoVal(strategy).length() > 0) {
				ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
				ord.LocateReqd = (N);
			} else {
				ord.LocateReqd = (Y);
			}
		}
		// A symbol missing from the security master leaves Symbol and Currency as they arrived.
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.Currency = (security.getCurrency());
			ord.Symbol = (security.getSymbol());
		}
        setIDSource(ord);
		return ord;
	}
	/*
	 * This is called for order replace
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord.TransactTime = (ord.SendingTime);

		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			if (getRegShoVal(strategy).length() > 0) {
				ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
				ord.LocateReqd = (N);
			} else {
				ord.LocateReqd = (Y);
			}
		}
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.Currency = (security.getCurrency());
			ord.Symbol = (security.getSymbol());
		}
        setIDSource(ord);
		return ord;
	}

	/*
	 * This is called for order cancel
	 */

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = (ord.SendingTime);
		// Cancels clear CxlType and user-defined field 114, and no short-sale logic runs on this
		// path.
		ord.CxlType = ("");
		ord.setUserDefinedField(114, (""));
        Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null)
			ord.Symbol = (security.getSymbol());
        setIDSource(ord);
		return ord;
	}

	public String getVersion() {
		return "4.0_2";
	}

	/**
	 * Case-insensitive match against four strategy codes; any other code returns "", which callers
	 * treat as having no locate value.
	 */
	protected String getRegShoVal(String strat) {
		String rv = "";
		if (strat.equalsIgnoreCase(SL)) {
			rv = SILK;
		} else if (strat.equalsIgnoreCase(MS)) {
			rv = MSCO;
		} else if (strat.equalsIgnoreCase(GS)) {
			rv = GSCO;
		} else if (strat.equalsIgnoreCase(DB)) {
			rv = DBAB;
		}

		return rv;
	}
}
