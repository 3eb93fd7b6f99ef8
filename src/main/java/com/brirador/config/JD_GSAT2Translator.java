/*
 * Post-processes the GSAT translator's output. Each ticket first goes through the superclass, and
 * then any IDSource other than "1" is blanked together with SecurityID, so only FIX IDSource 1
 * identifiers are sent on. TransactTime is copied from SendingTime afterwards. Orders and replaces
 * on sides 5 and 6 get the strategy's short-sale value in field 5700 with LocateReqd N, or
 * LocateReqd Y when the strategy is unmapped. Cancels instead have CxlType and field 114 cleared.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class JD_GSAT2Translator extends GSAT_SMFTranslatorV1 {

	private final int REG_SHO_TAG = 5700;
	private final String SL = "SL";
	private final String DB = "DB";
	private final String delim = "^";
	private final String MSCO = "MSCO";
	private final String GSCO = "GSCO";
	private final String MS = "MS";
	private final String GS = "GS";
	private final String SILK = "SILK";
	private final String DBAB = "DBAB";
	private final String Y = "Y";
	private final String N = "N";
	private final String className = getClass().getName();

	private String strategy = null;

	public String getVersion() {

		return "1.1.2_02-01-2011";
	}


	// This is called for order
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Calling equals requires the superclass to return a non-null IDSource; for example,
		// IDSource "5" with a RIC ends up with both IDSource and SecurityID empty.
		if (!ord.IDSource.equals("1")) {
			ord.IDSource = "";
			ord.SecurityID = "";
		}
		ord.TransactTime = (ord.SendingTime);
		
		// The strategy is kept in the instance field and overwritten on each call.
		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			if (getRegShoVal(strategy).length() > 0) {
				ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
				ord.LocateReqd = (N);
			} else {
				ord.LocateReqd = (Y);
			}
		}
		return ord;
	}

	/*
	 * This is called for order replace
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		if (!ord.IDSource.equals("1")) {
			ord.IDSource = "";
			ord.SecurityID = "";
		}
		ord.TransactTime = (ord.SendingTime);

		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();

		// Same rule as for new orders: for example, strategy "SL" gives SILK in tag 5700 and
		// LocateReqd N.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			if (getRegShoVal(strategy).length() > 0) {
				ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
				ord.LocateReqd = (N);
			} else {
				ord.LocateReqd = (Y);
			}
		}

		return ord;

	}

	/*
	 * This is called for order cancel
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		if (!ord.IDSource.equals("1")) {
			ord.IDSource = "";
			ord.SecurityID = "";
		}
		ord.TransactTime = (ord.SendingTime);
		ord.CxlType = ("");
		ord.setUserDefinedField(114, (""));

		return ord;
	}


	/**
	 * Case-insensitive match against four strategy codes; for example "db" gives DBAB, while any
	 * unlisted code gives "", which leads the callers to set LocateReqd Y.
	 */
	private String getRegShoVal(String strat) {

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
