/*
 * Rewrites outbound new orders, replaces and cancels without calling any superclass version. Each
 * method looks up the message's suffixed symbol in the shared security master. When that lookup
 * returns a non-empty symbol, the method uses it as SecurityID and logs the old and new values.
 * All three methods copy SendingTime into TransactTime and set IDSource to 5, the FIX 4.2 code for
 * a RIC, and cancels also blank CxlType.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Defines the SecurityID and IDSource from the security master.
 */
public class GartUBSTranslator extends AbstractTranslator {
	/**
	 * Fetched once per instance from the singleton; every lookup in the three methods below goes
	 * through this reference.
	 */
	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String SYMBOL_COL_NAME = "SYMBOL";
	private final String className = getClass().getName();

	public GartUBSTranslator(){
		Log.notice(className, " child getVersion() ", getVersion());
	}

	public String getVersion()
	{
		return "4.0_1";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// A missing security, or one whose symbol is null or empty, leaves SecurityID as the
		// message arrived with it; only the fixed fields below are still applied.
		if(sec != null) {
			String tmp = sec.getSymbol();
			if(tmp != null && tmp.length() > 0) {
				Log.notice(className, "setOrderReplaceSpecificData", "Security ID changing from " + ord.SecurityID + " to " + tmp);
				ord.SecurityID = tmp;
			}
		}
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			String tmp = sec.getSymbol();
			if(tmp != null && tmp.length() > 0) {
				Log.notice(className, "setOrderReplaceSpecificData", "Security ID changing from " + ord.SecurityID + " to " + tmp);
				ord.SecurityID = tmp;
			}
		}
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			String tmp = sec.getSymbol();
			if(tmp != null && tmp.length() > 0) {
				Log.notice(className, "setOrderReplaceSpecificData", "Security ID changing from " + ord.SecurityID + " to " + tmp);
				ord.SecurityID = tmp;
			}
		}
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
		// Set to an empty string rather than left with whatever value the cancel arrived with.
		ord.CxlType = "";
		return ord;
	}
}
