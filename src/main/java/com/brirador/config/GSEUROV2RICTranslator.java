/*
 * Adjusts outgoing new orders, replaces and cancels after the parent translator's handling. When
 * the shared SMF_VERIFY flag is on, each of the three set...SpecificData overrides looks up the
 * symbol in the security master and writes its RIC to SecurityID with IDSource 5. Replaces also
 * inherit user-defined fields and times from the original order held in the ticket store. Orders
 * and replaces turn UDFs 8110 and 8111 into min quantity and display quantity.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

/**
 * This translator populates RIC from the security master and uses it for
 * orders, replaces and cancels.
 */
public class GSEUROV2RICTranslator extends BroadCortTranslator {
	// these tags will be populated from orig order to replace orders
	private int[] udfTags = { 775, 662, 849, 8031, 8033, 8038, 8039, 8042,
			8035, 8040, 8036, 8037, 8044, 8046, 8047, 8048, 8049, 8050, 8051,
			8052, 8055, 8057, 8060, 8061, 8041, 8045, 8056, 8058, 8699, 20000 };

	/**
	 * Bounds of the UDF block copied by getTagsFromOrigOrder; the loop stops below UDF_HIGHEST, so
	 * tags 11000 through 11998 are copied and 11999 is not.
	 */
	private static final int UDF_HIGHEST = 11999;
	private static final int UDF_LOWEST = 11000;

	private static final String className = "GSEUROV2RICTranslator";

	/**
	 * UDF numbers that carry max floor and min quantity as text; when present they are parsed into
	 * DisplayQuantity and MinQuantity, and the UDF is blanked on the outgoing message.
	 */
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;

	protected SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * Static, so every instance of this class reads the value set by the most recently constructed
	 * instance.
	 */
	static boolean doSMFLookup = false;

	public GSEUROV2RICTranslator() {
		doSMFLookup = getSmfSetup();
		Log.notice(this.getClass().getName(), "GSEUROV2RICTranslator()",
				"Version 1.0");
	}

	/**
	 * SMF_VERIFY set to ON or TRUE, in any letter case, enables the lookup; a missing property or
	 * any other value disables it.
	 */
	protected boolean getSmfSetup() {
		String tmp = PropertyFile.getInstance().getProperty("SMF_VERIFY");

		if (tmp != null
				&& (tmp.equalsIgnoreCase("ON") || tmp.equalsIgnoreCase("TRUE"))) {
			return true;
		}

		return false;
	}

	/**
	 * Gets certain UDF tag values from original order so that cancel replaces
	 * can 'inherit' certain values
	 * 
	 * @param ord the replace order
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;

		// The replace carries the TicketID of the order it amends, and the stored ticket is the
		// only source of the original order's fields.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
			// Only non-empty values are copied, so a field the original never set leaves whatever
			// the replace already has.
			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0)
					ord.setUserDefinedField(udfTags[i], tmp);
			}

			for (int i = UDF_LOWEST; i < UDF_HIGHEST; i++) {
				tmp = orig.getUserDefinedField(i);
				if (tmp != null && tmp.length() > 0)
					ord.setUserDefinedField(i, tmp);
			}

			// get start time
			tmp = orig.EffectiveTime;
			// The original's EffectiveTime is carried as UDF 168 rather than as a field of the
			// replace.
			if (tmp != null && tmp.length() > 0)
				ord.setUserDefinedField(168, tmp);
			// get expire time
			tmp = orig.ExpireTime;
			if (tmp != null && tmp.length() > 0)
				ord.ExpireTime = tmp;
		}
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		// The parent's return value is not kept; the later steps keep working on the passed-in
		// replace, so they run after the parent and can overwrite what it set.
		super.setOrderReplaceSpecificData(ord);
		// if symbology is on, get RIC from smf and set to tag 48
		if (doSMFLookup) {
			String tmp = getRIC(ord.getSymbolWithSuffix());

			// getRIC returns an empty string when the security is unknown or has no RIC, so in
			// that case SecurityID and IDSource keep their earlier values; IDSource 5 is the FIX
			// code for a RIC.
			if (tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}

		// get and set all UDF tags from orig order
		getTagsFromOrigOrder(ord);

		// If the ticket is missing here, getTagsFromOrigOrder has already logged that, and the
		// replace is returned without the quantity handling.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t == null) {
			Log.error(className, "setOrderReplaceSpecificData()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}

		String tmp = null;

		ZOrder orig = t.getOrder();

		if (orig != null) {
			// get max floor;
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);

			// For example, an original UDF 8111 of "500" gives the replace a DisplayQuantity of
			// 500 and an empty UDF 8111. A non-numeric value makes Integer.parseInt throw
			// NumberFormatException out of this method.
			if (tmp != null && tmp.length() > 0) {
				// From here ord refers to what copy() returns, so the caller must use the returned
				// message, not the object it passed in.
				ord = (OrderReplace) ord.copy();
				ord.setDisplayQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MAX_FLOOR_UDF, "");
			}

			tmp = orig.getUserDefinedField(MIN_QTY_UDF);

			// Min quantity follows the same rule and is also read from the original order rather
			// than from the replace.
			if (tmp != null && tmp.length() > 0) {
				ord = (OrderReplace) ord.copy();
				ord.setMinQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MIN_QTY_UDF, "");
			}
		}

		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		super.setOrderSpecificData(ord);

		if (doSMFLookup) {
			// lookup RIC and set to tag 48
			String tmp = getRIC(ord.getSymbolWithSuffix());

			if (tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}

		String tmp = null;

		// A new order takes both quantities from its own UDFs, since there is no earlier order to
		// read.
		tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);

		if (tmp != null && tmp.length() > 0) {
			ord = (ZOrder) ord.copy();
			ord.setDisplayQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MAX_FLOOR_UDF, "");
		}

		tmp = ord.getUserDefinedField(MIN_QTY_UDF);

		if (tmp != null && tmp.length() > 0) {
			ord = (ZOrder) ord.copy();
			ord.setMinQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MIN_QTY_UDF, "");
		}

		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		super.setOrderCancelSpecificData(ord);

		// get RIC from SMF and use it for cancel
		if (doSMFLookup) {
			String tmp = getRIC(ord.getSymbolWithSuffix());

			if (tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}

		return ord;
	}

	/**
	 * Returns the RIC for the symbol with suffix. It returns an empty string when the security
	 * master has no entry, which is logged, or when the entry's RIC is null or empty.
	 */
	protected String getRIC(String symwsfx) {
		String tmp1 = "";

		Security sec = sm.getSecurity(symwsfx);

		if (sec != null) {
			tmp1 = sec.getRIC();
		} else {
			Log.error("GSEUROV2RICTranslator", "getRIC()", "sec in null for "
					+ symwsfx);
		}

		return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";
	}

	/**
	 * Same lookup as getRIC, returning the security's currency code or an empty string.
	 */
	protected String getCurrency(String symwsfx) {
		String tmp1 = "";

		Security sec = sm.getSecurity(symwsfx);

		if (sec != null) {
			tmp1 = sec.getCurrency();
		} else {
			Log.error("GSEUROV2RICTranslator", "getCurrency()",
					"sec in null for " + symwsfx);
		}

		return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";
	}
}
