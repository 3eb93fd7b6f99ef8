/*
 * Enriches outgoing orders, replaces and cancels with reference data from the security master,
 * looked up by symbol plus an optional suffix. All three overrides follow the same path: resolve
 * the security, copy the message, then choose fields by destination name, so the caller's message
 * is left untouched. Destinations O, N and A get only the CUSIP as Symbol. Every other destination
 * gets the GL_ID column in user field 5500, the CUSIP as SecurityID and IDSource 101, plus extra
 * fields for the CO/HE/OL/ST and L groups. When the lookup returns null, the message is returned
 * as it came in and an error is logged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class TulletTranslator extends AbstractTranslator {

	/**
	 * Singleton handle set in init. It stays null if getInstance threw, and getSecurity then calls
	 * init again before the lookup.
	 */
	private SecurityMaster sM = null;
	/**
	 * Name of the security column copied into user field 5500. The tfn error message also uses it.
	 */
	private String SMF_CUST_COL_NAME = "GL_ID"; // default

	public TulletTranslator() {
		init();
	}

	/**
	 * Exceptions are logged, not thrown, so a failure to reach the security master does not abort
	 * construction.
	 */
	private void init() {
		try {
			sM = SecurityMaster.getInstance();
			Log.info("TulletTranslator", "init", "Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error("TulletTranslator", "init", e);
		}
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The lookup key is Symbol, or Symbol.SymbolSfx when a suffix is present; for example, ABC
		// with suffix X gives ABC.X.
		Security security = getSecurity(getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx));
		if (security != null) {
			// The copy is made before any change, and only the copy is returned, so the incoming
			// order object is never modified here.
			ord = (ZOrder) ord.copy();
			// Matching ignores case, so "o" also takes this branch. These destinations get only
			// the CUSIP in Symbol, with no SecurityID, IDSource or user fields.
			if ((ord.getDestinationName().equalsIgnoreCase("O")) || (ord.getDestinationName().equalsIgnoreCase("N"))
					|| (ord.getDestinationName().equalsIgnoreCase("A"))) {
				ord.Symbol = security.getCusip();
			} else {
				// tfn turns a null or empty column value into an empty string and logs it, so
				// field 5500 is always set on this path.
				ord.setUserDefinedField(5500, tfn(security.getValue(SMF_CUST_COL_NAME)));
				ord.SecurityID = security.getCusip();
				ord.IDSource = "101";

				// Only these four destinations get the RIC in user field 5503. L instead gets
				// currency, sector and industry. Any other name keeps just the common fields set
				// above.
				if ((ord.getDestinationName().equalsIgnoreCase("CO")) || (ord.getDestinationName().equalsIgnoreCase("HE"))
						|| (ord.getDestinationName().equalsIgnoreCase("OL"))
						|| (ord.getDestinationName().equalsIgnoreCase("ST"))) {
					ord.setUserDefinedField(5503, security.getRIC());
				} else if (ord.getDestinationName().equalsIgnoreCase("L")) {
					ord.Currency = security.getCurrency();
					ord.setUserDefinedField(5501, security.getSector());
					ord.setUserDefinedField(5502, security.getIndustry());
				}
			}
		} else {
			// The object returned is the uncopied original, so the order goes out with its own
			// symbol.
			Log.error("TulletTranslator", "setOrderSpecificData",
					"smftable lookup failed : " + ord.Symbol + ord.SymbolSfx);
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
		// Same destination rules as setOrderSpecificData, applied to a copy of the replace.
		Security security = getSecurity(getSymbolWithSuffix(replace.Symbol, replace.SymbolSfx));
		if (security != null) {

			replace = (OrderReplace) replace.copy();

			if ((replace.getDestinationName().equalsIgnoreCase("O")) || (replace.getDestinationName().equalsIgnoreCase("N"))
					|| (replace.getDestinationName().equalsIgnoreCase("A"))) {
				replace.Symbol = security.getCusip();
			} else {
				replace.setUserDefinedField(5500, tfn(security.getValue(SMF_CUST_COL_NAME)));
				replace.SecurityID = security.getCusip();
				replace.IDSource = "101";

				if ((replace.getDestinationName().equalsIgnoreCase("CO")) || (replace.getDestinationName().equalsIgnoreCase("HE"))
						|| (replace.getDestinationName().equalsIgnoreCase("OL"))
						|| (replace.getDestinationName().equalsIgnoreCase("ST"))) {
					replace.setUserDefinedField(5503, security.getRIC());
				} else if (replace.getDestinationName().equalsIgnoreCase("L")) {
					replace.Currency = security.getCurrency();
					replace.setUserDefinedField(5501, security.getSector());
					replace.setUserDefinedField(5502, security.getIndustry());
				}
			}
		} else {
			Log.error("TulletTranslator", "setOrderReplaceSpecificData",
					"smftable lookup failed : " + replace.Symbol + replace.SymbolSfx);
		}
		return replace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		// Same rules again for cancels, except in the L branch.
		Security security = getSecurity(getSymbolWithSuffix(cancel.Symbol, cancel.SymbolSfx));
		if (security != null) {
			cancel = (OrderCancel) cancel.copy();
			if ((cancel.getDestinationName().equalsIgnoreCase("O")) || (cancel.getDestinationName().equalsIgnoreCase("N"))
					|| (cancel.getDestinationName().equalsIgnoreCase("A"))) {
				cancel.Symbol = security.getCusip();
			} else {
				cancel.setUserDefinedField(5500, tfn(security.getValue(SMF_CUST_COL_NAME)));
				cancel.SecurityID = security.getCusip();
				cancel.IDSource = "101";

				if ((cancel.getDestinationName().equalsIgnoreCase("CO")) || (cancel.getDestinationName().equalsIgnoreCase("HE"))
						|| (cancel.getDestinationName().equalsIgnoreCase("OL"))
						|| (cancel.getDestinationName().equalsIgnoreCase("ST"))) {
					cancel.setUserDefinedField(5503, security.getRIC());
				} else if (cancel.getDestinationName().equalsIgnoreCase("L")) {
					// The order and replace paths set the Currency field, but the cancel carries
					// the currency in user field 15.
					cancel.setUserDefinedField(15, security.getCurrency());
					cancel.setUserDefinedField(5501, security.getSector());
					cancel.setUserDefinedField(5502, security.getIndustry());
				}
			}
		} else {
			Log.error("TulletTranslator", "setOrderCancelSpecificData",
					"smftable lookup failed : " + cancel.Symbol + cancel.SymbolSfx);
		}
		return cancel;
	}

	/**
	 * Returns s unchanged when it has at least one character, so a whitespace-only value counts as
	 * present.
	 */
	private String tfn(String s) {
		if ((s != null) && (s.length() != 0))
			return s;
		Log.error(getClass().getName(), "tfn()", this.SMF_CUST_COL_NAME + " empty or null");
		return "";
	}

	private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
		// A null or empty suffix yields the bare symbol, with no trailing dot.
		if ((SymbolSfx == null) || (SymbolSfx.length() == 0)) {
			return Symbol;
		}
		return Symbol + "." + SymbolSfx;
	}

	private Security getSecurity(String symbol) {
		// Retries init when the constructor's attempt left no handle.
		if (sM == null) {
			init();
		}
		return sM.getSecurity(symbol);
	}
}
