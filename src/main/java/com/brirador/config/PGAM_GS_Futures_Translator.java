/*
 * Marks orders for securities found in SecurityMaster as futures before handing them to the
 * Fix42Translator parent. The lookup uses the symbol with its suffix, while maturity is parsed
 * from the bare Symbol: its last character gives the year and the letter before it gives the
 * month, through the futures month codes in futuresMonthMap. New and replace orders also get
 * HandlInst 1 and a NaN PegDifference, and every path ends in the matching super method.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

/**
 * Description: Sets futures fields (SecurityType, MaturityMonthYear, RIC as SecurityID) for known securities.<BR>
 */
public class PGAM_GS_Futures_Translator extends Fix42Translator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	
	private HashMap futuresMonthMap;

	public PGAM_GS_Futures_Translator() {
		super();
	    futuresMonthMap = getMap();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String symbol = ord.getSymbolWithSuffix();
		Security sec = sM.getSecurity(symbol);
		if (sec != null) {
			// Fields are set on the copy; an unknown security leaves the message uncopied and
			// without futures fields.
			ord = (OrderReplace)ord.copy();
			ord.SecurityType = "FUT";
			// The year is the current one or the first later one ending in the symbol's last
			// character, and the month comes from the letter before it, so ESZ8 gives 202812
			// during 2019-2028.
			ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
			ord.HandlInst = "1";
			ord.SecurityID = sec.getRIC();
			// IDSource 5 marks SecurityID as a RIC code in FIX.
			ord.IDSource = "5";
		}
		// Runs whether or not the security was found; the cancel path has no PegDifference step.
		ord.PegDifference = Double.NaN;
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String symbol = ord.getSymbolWithSuffix();
		Security sec = sM.getSecurity(symbol);
		if (sec != null) {	
			ord = (OrderCancel)ord.copy();
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String symbol = ord.getSymbolWithSuffix();
		Security sec = sM.getSecurity(symbol);
		if (sec != null) {	
			ord = (ZOrder)ord.copy();
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);		
			ord.HandlInst = "1";
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		ord.PegDifference = Double.NaN;
		return super.setOrderSpecificData(ord);
	}

	private String parseYear(String symbol) {
		int length = symbol.length();
		if (!Character.isDigit(symbol.charAt(length - 1)))
			return "200" + symbol.substring(length - 1, length);
		return String.valueOf(yearEndingIn(Integer.parseInt(symbol.substring(length - 1, length))));
	}

	private String parseMonth(String symbol) {
		String returnString = "";
        // Takes the second-to-last character, upper-cased, so ESz8 still maps to 12. An unknown
        // letter logs an error and leaves the month empty.
        String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
		if (futuresMonthMap.containsKey(futuresMonthMapKey))
			returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
		else
			Log.error("", "parseMonth()", "Invalid Futures symbol");
		return returnString;
	}

	/**
	 * Futures month codes, F for 01 through Z for 12.
	 */
	private HashMap getMap(){
		HashMap m = new HashMap();
		m.put("F","01");
		m.put("G","02");
		m.put("H","03");
		m.put("J","04");
		m.put("K","05");
		m.put("M","06");
		m.put("N","07");
		m.put("Q","08");
		m.put("U","09");
		m.put("V","10");
		m.put("X","11");
		m.put("Z","12");
		return m;
	}
}
