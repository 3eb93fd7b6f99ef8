/*
 * Rewrites outgoing futures orders like CSFBAESFutures42Translator but without a SecurityID
 * lookup. Each handler copies TransactTime from SendingTime, and buildDateString turns a symbol
 * ending in a month letter and a year digit into a YYYYMM string. When that string is non-empty
 * the handler switches to the object returned by copy(), puts the string in user-defined field 200
 * and sets SecurityType to "FUT". New and replace orders also get HandlInst "1" and blank
 * Currency, SettlmntTyp and Rule80A, and new orders drop PegDifference unless OrdType is "P". The
 * constructor logs the version string.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CSFBAESFutures42TranslatorV1 extends AbstractTranslator {
	/**
	 * Letter-to-month table read by buildDateString, built per instance at field initialisation
	 * before the constructor body logs the version.
	 */
	private HashMap futuresMonthMap = getMap();

	private HashMap getMap()
	{
		HashMap map = new HashMap();
		map.put("F","01");
		map.put("G","02");
		map.put("H","03");
		map.put("J","04");
		map.put("K","05");
		map.put("M","06");
		map.put("N","07");
		map.put("Q","08");
		map.put("U","09");
		map.put("V","10");
		map.put("X","11");
		map.put("Z","12");
		
		return map;
	}
	
	/**
	 * Returns YYYYMM from the last two symbol characters, or "" when they are not a month code and
	 * a digit, as it is for a null symbol or one under two characters.
	 */
	private String buildDateString(String symbol)
	{
		if (symbol == null || symbol.length() < 2)
			return "";
		// The second-to-last character is upper-cased before the lookup, so "esz4" passes as well
		// as "ESZ4".
		String futuresMonthMapKey = symbol.substring(symbol.length()-2,symbol.length()-1).toUpperCase();
		
		if (futuresMonthMap.containsKey(futuresMonthMapKey) &&
			"0123456789".indexOf(symbol.charAt(symbol.length()-1)) != -1)
		{
			String singleDigitYear = symbol.substring(symbol.length()-1).toUpperCase();
			String twoDigitMonth = (String) futuresMonthMap.get(futuresMonthMapKey);
			String returnString = extractCentury() + getDecade(singleDigitYear, twoDigitMonth) + singleDigitYear + twoDigitMonth;
			return returnString;
		}
		Log.error("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol " + symbol);
		return "";
	}

	private String extractCentury(){
		SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
		// First two digits of the current year, e.g. "20" in 2026.
		return centurySlice.format(new Date()).substring(0, 2);
	}

	/*
	Returns the decade digit for a single-digit expiry year: the decade digit of the current year,
	incremented by one when the expiry year digit is lower than the current year digit, or when it is
	the same year digit and the expiry month is before the current month.
	 */
	protected String getDecade(String symbolYear, String symbolMonth){

		SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		Date date = new Date();
		String currentYear = centuryFormat.format(date).substring(3);
		int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2, 3));
		String currentMonth = monthFormat.format(date);

		// Example in March 2026: for "ESZ5" the digit 5 is below 6, so the decade becomes 3 and
		// buildDateString yields 203512, while "ESZ7" keeps decade 2 and yields 202712.
		if(Integer.parseInt(currentYear)>Integer.parseInt(symbolYear)){
			correctDecade++;
		}
		else if((Integer.parseInt(currentYear)==Integer.parseInt(symbolYear)) && Integer.parseInt(currentMonth)>Integer.parseInt(symbolMonth)){
			correctDecade++;
		}
		return String.valueOf(correctDecade);
	}

  public CSFBAESFutures42TranslatorV1()
  {
    // runtimeClassName comes from the superclass; the log line records the getVersion() value each
    // time a translator is created.
    Log.notice(runtimeClassName, "version", getVersion());
  }
  
  public String getVersion()
  {
  	return "1.1";
  }  
  
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    order.TransactTime = order.SendingTime;
	order.HandlInst = "1";
	String tmpString = buildDateString(order.getSymbol() );
	if (tmpString.length() > 0)
	{
	  order = (ZOrder) order.copy();
	  order.setUserDefinedField(200, tmpString);
	  order.SecurityType = "FUT";
	  order.Currency="";

	  order.setMinQuantity(-1.0);
	  order.SettlmntTyp = "";
	  order.Rule80A = "";
	}
	
	// Checked for every new order, futures or not; OrdType must be non-null for this check.
	if (!order.OrdType.equals("P"))
	{
	  order.PegDifference = Double.NaN;
	}
    
    return order;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
  {
    ordReplace.TransactTime = ordReplace.SendingTime;
	ordReplace.HandlInst = "1";
        String tmpString = buildDateString(ordReplace.getSymbol());
        if (tmpString.length() > 0)
        {
          ordReplace = (OrderReplace) ordReplace.copy();
          ordReplace.setUserDefinedField(200, tmpString);
          ordReplace.SecurityType = "FUT";
	  ordReplace.Currency="";
          ordReplace.setMinQuantity(-1.0);
          ordReplace.SettlmntTyp = "";
	  ordReplace.Rule80A = "";
        }
    
        return ordReplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
  {
  	ordCancel.TransactTime = ordCancel.SendingTime;
	ordCancel.CxlType = "";
        String tmpString = buildDateString(ordCancel.getSymbol());
        if (tmpString.length() > 0)
        {
          ordCancel = (OrderCancel) ordCancel.copy();
          // Recomputes the date from the copy's symbol instead of reusing tmpString; a cancel
          // keeps its Currency, SettlmntTyp and Rule80A.
          ordCancel.setUserDefinedField(200,buildDateString(ordCancel.getSymbol()));
          ordCancel.SecurityType = "FUT";
        }
        return ordCancel;
  }
  



}
