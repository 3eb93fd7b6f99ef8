package com.brirador.config;

import com.brirador.base.Quant;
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
 * This translator populates RIC.
 * Also, it applies the locate required handling of
 * GenericLocateReqd_NTranslator to orders and replaces.
 */
public class GSEUROV2SellShortTranslator extends BroadCortTranslator {
	// these tags will be populated from orig order to replace orders
	private int[] udfTags = { 662, 849, 8031, 8033, 8038, 8039, 8042,
			8035, 8040, 8036, 8037, 8044, 8046, 8047, 8048, 8049, 8050, 8051,
			8052, 8055, 8057, 8060, 8061, 8041, 8045, 8056, 8058, 8699, 20000 };

	/**
	 * Uses the runtime class name, so a subclass logs under its own name.
	 */
	private final String className = this.getClass().getName();

	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;

	/**
	 * Stays null until the constructor body runs after super(), so the lookup helpers need the
	 * constructor to have finished.
	 */
	protected SecurityMaster sm = null;
	
	// flag to determine if we need to perform a SMF look up
	private static boolean doSMFLookup = false;
	
	// translator for the locate required handling
	protected AbstractTranslator at = new GenericLocateReqd_NTranslator();

	public GSEUROV2SellShortTranslator() {
		super();
		sm = SecurityMaster.getInstance();
		// The flag is static, so this overwrites the value for every instance with the current
		// SMF_VERIFY reading.
		doSMFLookup = getSmfSetup();
	}

	/**
	 * whether or not to do SMF symbol lookup and populate tag 48
	 * and 22
	 * 
	 * @return true if SMF_VERIFY is ON or TRUE
	 */
	protected boolean getSmfSetup() {
		String tmp = PropertyFile.getInstance().getProperty("SMF_VERIFY");

		// A case-insensitive "ON" or "TRUE" enables lookup; null or any other value disables it.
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

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
			// Only the listed tags are inherited here. No UDF range is copied, and 775 is not in
			// the list.
			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0)
					ord.setUserDefinedField(udfTags[i], tmp);
			}

			// get start time
			tmp = orig.EffectiveTime;
			// The original's start time is carried in UDF 168, not in EffectiveTime.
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
		// The parent's and the locate translator's return values are ignored, so both must edit
		// ord in place.
		super.setOrderReplaceSpecificData(ord);
		
		// apply the locate required handling
		at.setOrderReplaceSpecificData(ord);
		
		// if symbology is on, get RIC from smf and set to tag 48
		if (doSMFLookup) {
			// Locate handling has already run, so a RIC found here replaces any SecurityID or
			// IDSource it set.
			String tmp = getRIC(ord.getSymbolWithSuffix());

			if (tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}

		// get and set all UDF tags from orig order
		getTagsFromOrigOrder(ord);

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		// With no ticket this returns before the zero-MinQty rule, so a zero minimum quantity goes
		// out unchanged.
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

			// This is read from the original order, not the replace. A non-numeric value makes
			// parseInt throw out of this method.
			if (tmp != null && tmp.length() > 0) {
				// Later edits land on the object copy() returns, so callers must use the return
				// value rather than the order they passed in.
				ord = (OrderReplace) ord.copy();
				ord.setDisplayQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MAX_FLOOR_UDF, "");
			}

			tmp = orig.getUserDefinedField(MIN_QTY_UDF);

			// A UDF 8110 of "0" becomes minimum quantity 0 and is then sent as -1.
			if (tmp != null && tmp.length() > 0) {
				ord = (OrderReplace) ord.copy();
				ord.setMinQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MIN_QTY_UDF, "");
			}
		}
		
		// a zero MinQty is sent as -1
		if(Quant.equals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);

		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		super.setOrderSpecificData(ord);

		// apply the locate required handling
		at.setOrderSpecificData(ord);
		
		// As with replaces, this runs after the locate handling, so a found RIC takes precedence.
		if (doSMFLookup) {
			// lookup RIC and set to tag 48
			String tmp = getRIC(ord.getSymbolWithSuffix());

			if (tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}

		String tmp = null;

		tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);

		// For new orders the value comes from the order itself. "200" gives display quantity 200,
		// and the UDF is blanked on the copy.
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
		
		// a zero MinQty is sent as -1
		if(Quant.equals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);

		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		super.setOrderCancelSpecificData(ord);

		if (doSMFLookup) {
			// get RIC from SMF and use it for cancel
			String tmp = getRIC(ord.getSymbolWithSuffix());

			if (tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}

		return ord;
	}

	/**
	 * Looks up Security Master File and obtains CUSIP
	 * @param symwsfx
	 * @return CUSIP string or empty string
	 */
	protected String getCusip(String symwsfx) {
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);
		
		if (sec != null) {
			tmp1 = sec.getCusip();
		} else {
			Log.error(className, "getCusip()", "sec in null for " + symwsfx);
		}
		
		// Never returns null. It returns "" for an unknown security (logged) or a missing CUSIP.
		return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";
	}

	/**
	 * Looks up Security Master File and obtains RIC
	 * @param symwsfx
	 * @return RIC string or empty string
	 */
	protected String getRIC(String symwsfx) {
		String tmp1 = "";

		Security sec = sm.getSecurity(symwsfx);

		if (sec != null) {
			tmp1 = sec.getRIC();
		} else {
			Log.error(className, "getRIC()", "sec in null for " + symwsfx);
		}

		return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";
	}

	/**
	 * Looks up Security Master File and obtains Currency code
	 * @param symwsfx
	 * @return Currency code string or empty string
	 */
	protected String getCurrency(String symwsfx) {
		String tmp1 = "";

		Security sec = sm.getSecurity(symwsfx);

		if (sec != null) {
			tmp1 = sec.getCurrency();
		} else {
			Log.error(className, "getCurrency()", "sec in null for " + symwsfx);
		}

		return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";
	}
}
