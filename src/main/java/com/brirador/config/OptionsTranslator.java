/*
 * Fills option fields on new, replace and cancel orders whose Symbol ends in a digit: the letter
 * before that digit gives put or call and the month, the digit gives the year, and the returned
 * copy has both characters cut from Symbol. The order methods share the parse helpers, whose year
 * math rests on lastDigitOfYear and decadeYear, which are fixed when the instance is built.
 * Executions take Symbol and SymbolSfx back from the stored order of their ticket.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Calendar;
import java.util.HashMap;

/**
 * This class handles Options orders sent with the Suffix concatenated to the Symbol.
 * It parses the Suffix and sets the following fields: PutOrCall, MaturityMonthYear and
 * UserDefinedTag 439, then strips the Suffix from the Symbol.
 * Executions get the original Symbol and SymbolSfx of the order back.
 */
public class OptionsTranslator extends AbstractTranslator {

  private static final int CLEARING_FIRM_TAG = 439;
	/**
	 * Read once, so an instance kept past a year boundary keeps deriving years from the year it
	 * was built in.
	 */
	protected Calendar now = Calendar.getInstance();
	protected String stringYear = String.valueOf(now.get(Calendar.YEAR));
	private final int lastDigitOfYear = Integer.parseInt(stringYear.substring(stringYear.length() - 1));
	private final int decadeYear = Integer.parseInt(stringYear.substring(0,3)) * 10;
	private HashMap futuresMonthMap;
	private static final String className = "OptionsTranslator";
	
	public OptionsTranslator(){
	        super();
	    futuresMonthMap = getMap();
	}

  /**
   * Overrides setOrderReplaceSpecificData
   */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	  ord.TransactTime = ord.SendingTime;
    // Only a trailing digit marks a suffixed symbol; other symbols keep their Symbol and get only
    // TransactTime. For example, when the current year ends in 4, XYZA5 gives PutOrCall 1,
    // MaturityMonthYear 202501 and Symbol XYZ.
    if (validateLastChar(ord.Symbol)) {
      ord.PutOrCall = parsePutOrCall(ord.Symbol);
      ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
      ord.setUserDefinedField(CLEARING_FIRM_TAG,"CMTA");					
      // The parsed fields are set before copy(), and only the returned copy gets the shortened
      // Symbol.
      ord = (OrderReplace)ord.copy();
      ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length()- 2);	
    }
    return ord;
  }
  
  /**
   * Overrides setOrderCancelSpecificData
   */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	  ord.TransactTime = ord.SendingTime;
    if (validateLastChar(ord.Symbol)) {
      ord.PutOrCall = parsePutOrCall(ord.Symbol);
      ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
      ord.setUserDefinedField(CLEARING_FIRM_TAG,"CMTA");					
      ord = (OrderCancel)ord.copy();
      ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length()- 2);	
    }
    // Cleared on every cancel, suffixed or not.
    ord.CxlType = "";
    return ord;
  }
  
  /**
   * Overrides setOrderSpecificData
   */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	  ord.TransactTime = ord.SendingTime;
    if (validateLastChar(ord.Symbol)) {
      ord.PutOrCall = parsePutOrCall(ord.Symbol);
      ord.TransactTime = ord.SendingTime;
      ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
      ord.setUserDefinedField(CLEARING_FIRM_TAG,"CMTA");					
      ord = (ZOrder)ord.copy();
      ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length()- 2);			
    }
    return ord;
  }
	
  /**
   * Parses Year from Symbol
   * @param symbol
   * @return String
   */
	private String parseYear(String symbol) {
		String retYear = "";
		// validateLastChar has already confirmed a digit here. Digits at or above the current
		// year's last digit stay in this decade, and lower ones roll into the next: with base 2020
		// and current digit 4, 7 gives 2027 and 2 gives 2032.
		int lastDigitOfSymbol = Integer.parseInt(symbol.substring(symbol.length() - 1));
		if (lastDigitOfSymbol >= lastDigitOfYear) {
			retYear = String.valueOf(decadeYear + lastDigitOfSymbol);
		} else {			
			retYear = String.valueOf(decadeYear + 10 + lastDigitOfSymbol);
		}
		Log.error(className, "parseYear()", "Return Year= "+retYear);			
		return retYear;
	}

  /**
   * Parses Month from Symbol
   * @param symbol
   * @return String
   */
	private String parseMonth(String symbol) {
		String retmonth = "";
		// A letter outside A to X gives an empty month, so MaturityMonthYear becomes just the
		// four-digit year.
		String retM = symbol.substring(symbol.length() - 2, symbol.length() - 1);		
		if (futuresMonthMap.containsKey(retM)) {
			retmonth = (String)futuresMonthMap.get(retM);
			Log.error(className, "parseMonth()", "Return Month= "+retmonth);
		}
		return retmonth;
	}
	/**
	* Parses PutOrCall from Symbol
	* @param symbol
	* @return int
	*/
	private int parsePutOrCall(String symbol) {
	  int retInt = -1;
	  String returnChar = symbol.substring(symbol.length()-2, symbol.length()-1);
	  // A to L give call (1), M to X give put (0), and anything else gives -1.
	  if ("ABCDEFGHIJKL".indexOf(returnChar) != -1) {
	    return 1;
	  } else {
	    if ("MNOPQRSTUVWX".indexOf(returnChar) != -1) {
	      return 0;
	    }
	  }
	  return retInt;
	}
	
	private boolean validateLastChar(String symbol) {
		String lastChar = symbol.substring(symbol.length() - 1);
		boolean b = lastChar.matches("[0-9]");		
		return b;
	}

	/**
	 * Builds a Hashmap with corresponding option Month codes
	 * @return HashMap
	 */
	private HashMap getMap(){

		// A to L and M to X each run through months 01 to 12, so A and M both give 01 and the
		// month does not depend on put or call.
		HashMap m = new HashMap();
		m.put("A","01");
		m.put("M","01");
		m.put("B","02"); 
		m.put("N","02"); 
		m.put("C","03"); 
		m.put("O","03"); 
		m.put("D","04"); 
		m.put("P","04"); 
		m.put("E","05");
		m.put("Q","05");
		m.put("F","06"); 
		m.put("R","06"); 
		m.put("G","07"); 
		m.put("S","07");
		m.put("H","08"); 
		m.put("T","08"); 
		m.put("I","09");
		m.put("U","09");
		m.put("J","10"); 
		m.put("V","10"); 
		m.put("K","11"); 
		m.put("W","11"); 
		m.put("L","12");
		m.put("X","12");
	
		return m;
	}

  /**
   * Overrides setExecutionSpecificData
   */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    // TicketID is overwritten with the mapped outbound ID before the lookup, so it stays
    // overwritten even when no ticket is found.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }
    ZOrder orig = t.getOrder();
    if (orig != null) {
			exec.Symbol = orig.Symbol;
			exec.SymbolSfx = orig.SymbolSfx;
    }
	  return exec;
  }
}
