/*
 * Prepares outgoing new orders, replaces and cancels before they are sent. Each stamps
 * TransactTime from SendingTime. When user field -167 is "2", each also turns a futures symbol
 * into a century-decade-year-month string in user field 200. Each then works on a copy and fills
 * SecurityID from the security master. buildDateString takes the month letter and year digit from
 * the last two characters of the symbol, and the century and decade from the system clock. Fields
 * set before the copy() call are written on the caller's own object.
 */
package com.brirador.config;

import com.brirador.base.Security;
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

public class CS_AES_DMA42Translator extends AbstractTranslator
{
   
    
    
    /**
     * Filled once by the constructor and only read afterwards; buildDateString depends on it being
     * set.
     */
    private HashMap futuresMonthMap;
    
    /**
     * Only the twelve letters F, G, H, J, K, M, N, Q, U, V, X and Z are keys, so any other letter
     * makes buildDateString treat the symbol as invalid.
     */
    private HashMap getMap() {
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
    
    /**
     * Example: "ESZ5" gives key "Z" (month "12") and year digit "5", so the result is century +
     * decade digit + "5" + "12", six characters. A symbol shorter than two characters throws from
     * substring.
     */
    private String buildDateString(String symbol) {
    	String futuresMonthMapKey = symbol.substring( symbol.length()-2,
    								symbol.length() -1).toUpperCase();
    	
    	// The year digit is checked only against the last character; the month letter is matched
    	// after upper-casing, so "z5" works too.
    	if (futuresMonthMap.containsKey(futuresMonthMapKey) &&
    										"0123456789".indexOf(symbol.charAt( symbol.length()-1))!=-1) { 
			String singleDigitYear = symbol.substring( symbol.length()-1).toUpperCase();
    		String twoDigitMonth = (String)futuresMonthMap.get(futuresMonthMapKey);
    		String returnString = extractCentury() + getDecade(singleDigitYear, twoDigitMonth) + 
    								singleDigitYear + twoDigitMonth ;
    		return returnString;
    	} else {
    		Log.error("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol "+ symbol);
    		// Callers test the result's length and skip all futures fields when it is empty.
    		return ""; // Blank if the month code is unknown or the year is not a digit
    	}
    }
    
    /**
     * Takes the first two digits of the four-digit current year from the clock in the default time
     * zone.
     */
    private String extractCentury() { 
    	SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
    	return centurySlice.format(new Date()).substring(0, 2);
    }
    
    /**
     * Works from the current year's third digit (decade) and last digit. Example: the current year
     * ends in 7 and the current month is 09. For symbolYear "7" and symbolMonth "06", the years
     * match and 9 > 6, so the decade goes up by one. For symbolYear "8" it stays the same.
     */
    protected String getDecade(String symbolYear, String symbolMonth){
    	
    	SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
    	SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    	Date date = new  Date();
    	
    	String currentYear = centuryFormat.format(date).substring(3);
    	int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2, 3));
    	String currentMonth = monthFormat.format(date);
    	
    	// A contract year/month already past in this decade belongs to the next decade
    	if (Integer.parseInt(currentYear) > Integer.parseInt(symbolYear)){
    		correctDecade+=1;
    	} else if(Integer.parseInt(currentYear) == Integer.parseInt(symbolYear))
    		if(Integer.parseInt(currentMonth)>Integer.parseInt(symbolMonth))
				correctDecade+=1;
    	return String.valueOf(correctDecade);
    }
    
 	/**
 	 * The month map must be built here before any message is translated.
 	 */
 	public CS_AES_DMA42Translator()
 	{
 	    futuresMonthMap = getMap();
 		Log.notice(runtimeClassName,"version", getVersion());
 	}
 	
 	public String getVersion()
 	{
 		return "1.0_04-05-2009";
 	}
 	
	/**
	 * Field initializers run before the constructor body, so the security master is ready for
	 * setSecurityID.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public TicketMessage setOrderSpecificData( ZOrder order) throws Exception
	{
		order.TransactTime = order.SendingTime;
		
		// HandlInst is forced to "1" for every new order, whatever the client sent.
		order.HandlInst = "1";
 		
 		if(order.getUserDefinedField(-167).length() >0 && 
 		   order.getUserDefinedField(-167).equalsIgnoreCase("2")) {
 			
 			String tmpString = buildDateString(order.getSymbol());
 			// An invalid symbol leaves field 200, SecurityType and Currency as the client sent
 			// them.
 			if(tmpString.length() > 0) {
 				order.setUserDefinedField(200, tmpString);
 				order.SecurityType = "FUT";
 				order.Currency = "";
 			}
 		}
 		// Everything from here on changes the copy, which is the object returned.
 		order = (ZOrder) (order.copy());
 		
 		setSecurityID(order);
 	
 		
 		// PegDifference is kept only for OrdType "P"; any other type has it cleared to NaN.
 		if(!order.OrdType.equals("P"))
 			order.PegDifference = Double.NaN;
 			
 		// Every new order leaves with minimum quantity -1, blank SettlmntTyp and Rule80A, and user
 		// field 6061 set to "9".
 		order.setMinQuantity(-1);
 		order.SettlmntTyp = "";
 		order.Rule80A = "";
 		order.setUserDefinedField(6061, "9");
 		return order;
 	}
 
 	/**
 	 * Same steps as a new order, except that PegDifference is left untouched.
 	 */
 	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
 	{
 		ordReplace.TransactTime = ordReplace.SendingTime;
 		ordReplace.HandlInst = "1";
 		
 		if(ordReplace.getUserDefinedField(-167).length() >0 && 
 		   ordReplace.getUserDefinedField(-167).equalsIgnoreCase("2")) {
 			
 			String tmpString = buildDateString(ordReplace.getSymbol());
 			if(tmpString.length() > 0) {
 				ordReplace.setUserDefinedField(200, tmpString);
 				ordReplace.SecurityType = "FUT";
 				ordReplace.Currency = "";
 			}
 		}
 		ordReplace = (OrderReplace)(ordReplace.copy());
 		
 		setSecurityID(ordReplace);
 		
 		ordReplace.setMinQuantity(-1);	
 		ordReplace.SettlmntTyp = "";
 		ordReplace.Rule80A = "";
 		ordReplace.setUserDefinedField(6061, "9");
 
 		return ordReplace;
 	}
 
 	/**
 	 * Cancels clear CxlType and do not change HandlInst or Currency, but they get the same futures
 	 * date and SecurityID handling.
 	 */
 	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
 	{
 		ordCancel.TransactTime = ordCancel.SendingTime;
 		ordCancel.CxlType = "";
 		
 		if(ordCancel.getUserDefinedField(-167).length() >0 && 
 		   ordCancel.getUserDefinedField(-167).equalsIgnoreCase("2")) {
 			
 			String tmpString = buildDateString(ordCancel.getSymbol());
 			if(tmpString.length() > 0) {
 				ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));
 				ordCancel.SecurityType = "FUT";
 			}
 		}
 		ordCancel = (OrderCancel)(ordCancel.copy());
 		
 		setSecurityID(ordCancel);
 		ordCancel.setUserDefinedField(6061, "9");
 		
 		return ordCancel;
 	}
    
 	/**
 	 * Looks the security up by symbol plus suffix and prefers CUSIP (IDSource "1") over RIC
 	 * (IDSource "5"), clearing SymbolSfx in either case. If both are null or empty, the message is
 	 * left unchanged. It returns the same object, and callers ignore the return value.
 	 */
 	private TicketMessage setSecurityID(SymbolMessage ord) 
 	{
 		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
 		
 		String cusipValue = sec.getCusip();
 		String ricValue = sec.getRIC();
 		if (cusipValue != null && !cusipValue.equals(""))
 		{
 			ord.SecurityID = sec.getCusip();
 			ord.IDSource = "1"; //Cusip
 			ord.SymbolSfx = "";
 		}
 		else if (ricValue != null && !ricValue.equals(""))
 		{ 
 			ord.SecurityID = sec.getRIC();
 			ord.IDSource = "5"; //RIC
 			ord.SymbolSfx = "";
 		}
 
 		return ord;
 	}
 }
