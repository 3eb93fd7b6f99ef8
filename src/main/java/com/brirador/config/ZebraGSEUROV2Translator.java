/*
 * Adds per-order fields to new, replace and cancel messages after the BroadCortTranslator parent
 * has run. When SMF_VERIFY is on, each message takes its SecurityID from the SecurityMaster CUSIP.
 * Replaces pull the listed user-defined fields and times from the original order held in the
 * ticket store. New orders and replaces turn UDFs 8111 and 8110 into display and minimum quantity.
 * All three message types get TargetSubID "ZEBRA".
 */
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

public class ZebraGSEUROV2Translator extends BroadCortTranslator {
	
	/**
	 * Only non-empty original values are copied onto a replace, so an empty original leaves the
	 * replace's own value in place.
	 */
	private int [] udfTags = { 662, 849, 8031, 8033, 8038, 8039, 8042, 8035, 8040, 8036, 8037, 8044, 8046, 8047, 8048, 8049, 8050, 8051, 8052, 8055, 8057, 8060, 8061, 8041, 8045, 8056, 8058, 8699, 20000 };
	
	private static final String className = "ZebraGSEUROV2Translator";
	
	private static final String TARGET_SUBID = "ZEBRA";
	
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	
	protected SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Static, so every instance uses the value read by the most recently constructed one.
	 */
	static boolean doSMFLookup = false;
	
	public ZebraGSEUROV2Translator () {
		super();
		doSMFLookup = getSmfSetup ();
	}
	
	protected boolean getSmfSetup () {
		String tmp = PropertyFile.getInstance().getProperty("SMF_VERIFY");
		// Lookup is enabled only by "ON" or "TRUE", in any case; a missing property disables it.
		if(tmp != null && (tmp.equalsIgnoreCase("ON") || tmp.equalsIgnoreCase("TRUE")))
			return true;
		else
			return false;
	}
	
	protected void getTagsFromOrigOrder (OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get (ord.TicketID);
		
		// A replace whose ticket is no longer in the store keeps its own fields, and only an error
		// is logged.
		if(t == null) {
			Log.error (className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID "+ord.TicketID);
			return;
		}
		
		ZOrder orig = t.getOrder ();
		
		if(orig != null) {
			for(int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if(tmp != null && tmp.length() > 0)
					ord.setUserDefinedField (udfTags[i], tmp);
			}
			
			// EffectiveTime is carried on the replace as UDF 168 rather than as a field.
			tmp = orig.EffectiveTime;
			if(tmp != null && tmp.length()> 0)
				ord.setUserDefinedField(168, tmp);
			
			tmp = orig.ExpireTime;
			if(tmp != null && tmp.length()> 0)
				ord.ExpireTime = tmp;
		}
	}
	
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception {
		super.setOrderReplaceSpecificData (ord);
		
		if(doSMFLookup) {
			// An empty CUSIP for an unknown symbol leaves SecurityID and IDSource as the parent
			// set them.
			String tmp = getCusip(ord.getSymbolWithSuffix());
			if(tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}
		
		getTagsFromOrigOrder (ord);
		Ticket tcktObj = ZConnection.getTicketStore().get(ord.TicketID);
		
		if(tcktObj == null) {
			Log.error (className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}
		
		String tmp = null;
		ZOrder orig = tcktObj.getOrder ();
		
		if(orig != null) {
			// Max floor and minimum quantity come from the original order, not from the replace.
			// Example: UDF 8111 "500" gives display quantity 500, and 8111 is then blanked. A
			// non-integer value makes parseInt throw out of this method.
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if(tmp != null && tmp.length() > 0) {
				// The changes land on the object returned by copy(), so callers must use the
				// returned message.
				ord = (OrderReplace) ord.copy();
				ord.setDisplayQuantity(Integer.parseInt(tmp));
	            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
			}
			
			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if(tmp != null && tmp.length() > 0) {
				ord = (OrderReplace) ord.copy();
				ord.setMinQuantity(Integer.parseInt(tmp));
	            ord.setUserDefinedField(MIN_QTY_UDF, "");
			}
		}
		
		// A minimum quantity equal to zero, as judged by Quant.equals, is sent as -1.0.
		if(Quant.equals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);
		
		ord.TargetSubID = TARGET_SUBID;
		return ord;
	}
	
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
		super.setOrderSpecificData (ord);
		
		if(doSMFLookup) {
			String tmp = getCusip(ord.getSymbolWithSuffix());
			if(tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}
		
		String tmp = null;
		
		// Same conversion as for replaces, but it reads the new order's own UDFs.
		tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
		if(tmp != null && tmp.length() > 0) {
			ord = (ZOrder) ord.copy();
			ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
		}
		
		tmp = ord.getUserDefinedField(MIN_QTY_UDF);
		if(tmp != null && tmp.length() > 0) {
			ord = (ZOrder) ord.copy();
			ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
		}
		
		if(Quant.equals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);
		
		ord.TargetSubID = TARGET_SUBID;
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {
		super.setOrderCancelSpecificData (ord);
		
		if(doSMFLookup) {
			String tmp = getCusip(ord.getSymbolWithSuffix());
			if(tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}
		
		ord.TargetSubID = TARGET_SUBID;
		return ord;
	}
	
	/**
	 * Returns "" rather than null when the symbol is unknown or has no CUSIP, so callers test only
	 * the length.
	 */
	protected String getCusip (String symwsfx) {
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);
		
		if(sec != null)
			tmp1 = sec.getCusip();
		else
			Log.error (className, "getCusip()", "sec in null for "+symwsfx);
		
		return (tmp1 != null && tmp1.length() > 0) ? tmp1 : "";
	}
	
	protected String getCurrency (String symwsfx) {
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);
		
		if(sec != null)
			tmp1 = sec.getCurrency();
		else
			Log.error (className, "getCurrency()", "sec in null for "+symwsfx);
		
		return (tmp1 != null && tmp1.length() > 0) ? tmp1 : "";
	}
	
}
