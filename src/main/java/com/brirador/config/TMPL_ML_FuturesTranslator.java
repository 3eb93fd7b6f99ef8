package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class TMPL_ML_FuturesTranslator extends Fix42Translator {
	
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className  = getClass().getName();
	private HashMap futuresMonthMap = getMap();
	
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // Only symbols found in SecurityMaster are rewritten as futures; others pass to the parent as
    // they came.
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.SecurityType = "FUT";
      // Parsed from ord.Symbol here, before Symbol is replaced with the RIC below. For a symbol
      // ending "Z5" this gives the year ending in 5 plus "12", e.g. "202512".
      ord.MaturityMonthYear = parseMaturity(ord.Symbol);
      ord.HandlInst = "3"; // Manual Order
      ord.SecurityID = sec.getRIC();
      // IDSource 5 marks SecurityID as a RIC.
      ord.IDSource = "5";
      ord = (OrderReplace) ord.copy();
      ord.Symbol = ord.SecurityID;
      ord.SymbolSfx = "";
      ord.setOnBehalfOfSubID("");
    }
    return super.setOrderReplaceSpecificData(ord);
  } 
  
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityType = "FUT";
	    ord.MaturityMonthYear = parseMaturity(ord.Symbol);
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderCancel) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.setOnBehalfOfSubID("");
		}
		return super.setOrderCancelSpecificData(ord);
	}
 
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityType = "FUT";
			// For a symbol ending "Z5" this gives the year ending in 5 plus "12", e.g. "202512".
			ord.MaturityMonthYear = parseMaturity(ord.Symbol);
			ord.HandlInst = "3"; // Manual Order
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (ZOrder) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.setOnBehalfOfSubID("");
		}
		return super.setOrderSpecificData(ord);
	}	

	/**
	 * The last character is the year digit; an empty symbol throws
	 * StringIndexOutOfBoundsException.
	 */
	private String parseYear(String symbol) {
		int length = symbol.length();
		return symbol.substring(length-1, length);
	}

	private String parseMaturity(String symbol) {
		if (!Character.isDigit(symbol.charAt(symbol.length()-1))) {
			return "200" + parseYear(symbol) + parseMonth(symbol);
		}
		return yearEndingIn(Integer.parseInt(parseYear(symbol))) + parseMonth(symbol);
	}
  
/*
 * Month Code Sheet
F 	January
G 	February
H 	March
J 	April
K 	May
M 	June
N 	July
Q 	August
U 	September
V 	October
X 	November
Z 	December
 */

	private String parseMonth(String symbol) {
		// The second-to-last character is the month code, upper-cased first. An unknown letter
		// logs an error and returns "", so MaturityMonthYear gets no month part.
		String returnString = "";
		String futuresMonthMapKey = symbol.substring(symbol.length()-2, symbol.length()-1).toUpperCase();
		if ( futuresMonthMap.containsKey( futuresMonthMapKey ) ){
			returnString = (String) futuresMonthMap.get(futuresMonthMapKey);
		} else {
			Log.error("", "parseMonth()", "Invalid Futures symbol");
		}
		return returnString;
	}
	
	private HashMap getMap(){
		HashMap m = new HashMap();
		m.put("F", "01");
		m.put("G", "02");
		m.put("H", "03");
		m.put("J", "04");
		m.put("K", "05");
		m.put("M", "06");
		m.put("N", "07");
		m.put("Q", "08");
		m.put("U", "09");
		m.put("V", "10");
		m.put("X", "11");
		m.put("Z", "12");
		return m;
	} 

}
