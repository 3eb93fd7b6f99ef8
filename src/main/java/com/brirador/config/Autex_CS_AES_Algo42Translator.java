/*
 * Prepares new orders, replaces and cancels for this destination. Each gets DeliverToSubID
 * "EXECSVC" and is passed to AutexFix42Translator, and the returned message is then adjusted. When
 * user-defined field -167 is "2", a year-and-month maturity is derived from the symbol's last two
 * characters, stored in field 200, and SecurityType is marked "FUT". The later edits go onto
 * ord.copy(), where setSecurityID swaps in a CUSIP or RIC from the security master. Executions and
 * cancel rejects pass straight through to the superclass.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Autex_CS_AES_Algo42Translator extends AutexFix42Translator {
	private static final String DeliverToSubID = "EXECSVC";
	/**
	 * Maps a contract-month letter to its two-digit month. It is built once in the constructor and
	 * read only by buildDateString.
	 */
	private HashMap futuresMonthMap;
	protected SecurityMaster sm = null; 

	public Autex_CS_AES_Algo42Translator()
    {
		this.futuresMonthMap = getMap();
		Log.notice(runtimeClassName, "getVersion() ", getVersion());
		this.sm = (SecurityMaster)SecurityMaster.getInstance();
	}
	
	public String getVersion(){
		return "1.0_03-17-2009";
	}
    

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setDeliverToSubID(DeliverToSubID);
		// Further edits apply to the message returned by the superclass, not to the argument.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		
		ord.HandlInst = "1";

		
		
		// Field -167 must equal "2" (case ignored). An empty buildDateString result leaves
		// SecurityType and Currency untouched.
		if((ord.getUserDefinedField(-167).length()>0)
				&& ord.getUserDefinedField(-167).equalsIgnoreCase("2")){
			String tmpString = buildDateString(ord.getSymbol());
			if(tmpString.length()>0) {
				ord.setUserDefinedField(200,tmpString);
				ord.SecurityType = "FUT";
				ord.Currency = "";
			}
			
		}
		
		// From here on, edits go to the object returned by copy(), and that object is what the
		// method returns.
		ord = (ZOrder)ord.copy();
		setSecurityID(ord);
		
		// Only order type "P" keeps its PegDifference; every other type has it cleared to NaN.
		if(!ord.OrdType.equals("P"))
			ord.PegDifference = Double.NaN;
		
		
		ord.setMinQuantity(-1.0);
		
		ord.SettlmntTyp = "";
		ord.Rule80A = "";
		
				
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setDeliverToSubID(DeliverToSubID);
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.HandlInst = "1";
		
		if((ord.getUserDefinedField(-167).length()>0)
				&& ord.getUserDefinedField(-167).equalsIgnoreCase("2")){
			String tmpString = buildDateString(ord.getSymbol());
			if(tmpString.length()>0) {
				ord.setUserDefinedField(200,tmpString);
				ord.SecurityType = "FUT";
				ord.Currency = "";
			}
			
		}
				
		ord = (OrderReplace)ord.copy();
		setSecurityID(ord);
		
		ord.setMinQuantity(-1.0);
		
		ord.SettlmntTyp = "";
		ord.Rule80A = "";

		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setDeliverToSubID(DeliverToSubID);
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		// Unlike the order and replace paths, a cancel blanks CxlType and leaves Currency alone
		// when marking futures.
		ord.CxlType = "";

		if((ord.getUserDefinedField(-167).length()>0)
				&& ord.getUserDefinedField(-167).equalsIgnoreCase("2")){
			String tmpString = buildDateString(ord.getSymbol());
			if(tmpString.length()>0) {
				ord.setUserDefinedField(200,buildDateString(ord.getSymbol()));
				ord.SecurityType = "FUT";
			}
			
		}
		ord = (OrderCancel)ord.copy();
		setSecurityID(ord);
		return ord;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		return super.setExecutionSpecificData(exec);
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		return super.setCancelRejectSpecificData(cancelReject);
	}
	
	
	
	
	/*
	 *   Map returned should always have Key as "six pack" name of futures contract month 
	 *        and the Value should be that month's two digit value
	 * 
	 */
	private HashMap getMap(){
		 HashMap m = new HashMap();  
		 m.put ("F", "01");
		 m.put ("G", "02");
		 m.put ("H", "03");
		 m.put ("J", "04");
		 m.put ("K", "05");
		 m.put ("M", "06");
		 m.put ("N", "07");
		 m.put ("Q", "08");
		 m.put ("U", "09");
		 m.put ("V", "10");
		 m.put ("X", "11");
		 m.put ("Z", "12");
		 return m;
	}
	
	private String buildDateString(String symbol){
		// The month letter is the second-to-last character and the year is the last one, which
		// must be a digit. For "ESZ9", the key is "Z" and the year is "9", so the result is
		// century + decade + "9" + "12". Symbols shorter than two characters make substring throw.
		String futuresMonthMapKey = symbol.substring(symbol.length()-2,
				symbol.length()-1).toUpperCase();
		if(futuresMonthMap.containsKey(futuresMonthMapKey) 
				&& "0123456789".indexOf((int)symbol.charAt(symbol.length()-1)) != -1
				){

			String singleDigitYear = symbol.substring(symbol.length()-1).toUpperCase();
			String twoDigitMonth = (String)futuresMonthMap.get(futuresMonthMapKey);
			String returnString = extractCentury() + getDecade(singleDigitYear, twoDigitMonth) + singleDigitYear + twoDigitMonth;
			return returnString;
			
		}
		// An empty string tells every caller to skip the futures fields.
		Log.error("FuturesMonthMapTranslator","buildDateString()","Invalid futures symbol " + symbol);
		return "";
	}
	
	private String extractCentury(){
		SimpleDateFormat centurySlice = new SimpleDateFormat ("yyyy");
		// Keeps the first two digits of the current four-digit year.
		return centurySlice.format(new Date()).substring(0,2);
	}
	
	/**
	 * Returns the decade digit for a single-digit contract year; moves to the
	 * next decade when that year and month already lie in the past.
	 * @param symbolYear
	 * @param symbolMonth
	 * @return String
	 */
	protected String getDecade(String symbolYear, String symbolMonth){
		SimpleDateFormat centuryFormat = new SimpleDateFormat ("yyyy");
		SimpleDateFormat monthFormat = new SimpleDateFormat ("MM");
		Date date = new Date();
		// currentYear is the last digit of the current year, and correctDecade is its third digit.
		String currentYear = centuryFormat.format(date).substring(3);
		int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2,3));
		String currentMonth = monthFormat.format(date);
		
		
		// Moves to the next decade when the contract's year digit, or the same year digit with its
		// month, is already behind today. For example, with a current year digit of 9 and symbol
		// year "0", 9 > 0 bumps the decade digit by one.
		if(Integer.parseInt(currentYear) > Integer.parseInt(symbolYear)){
			correctDecade ++ ;
		}
		else if((Integer.parseInt(currentYear) == Integer.parseInt(symbolYear))
				&& (Integer.parseInt(currentMonth) > Integer.parseInt(symbolMonth))){
				correctDecade ++ ;
		}
			
		return String.valueOf((correctDecade));
	}
	
	/**
	 * A CUSIP is preferred over a RIC. If the security is unknown or has neither, SecurityID,
	 * IDSource and SymbolSfx are left as they were.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec == null) {
			return ord;
		}
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		
		if ((cusipValue != null) && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1"; // 1 - CUSIP
			ord.SymbolSfx = "";
		} else if ((ricValue != null) && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";  // 5  - RIC
			ord.SymbolSfx = "";
		}
		
		return ord;
	}

}
