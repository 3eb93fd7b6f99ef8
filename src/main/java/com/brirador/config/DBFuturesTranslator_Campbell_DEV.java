/*
 * Handles futures orders like the Rumson translator, but edits each order in place without copying
 * and leaves SenderSubID as it is. It sets Account to "L999" on new, replace and cancel orders.
 * MaturityMonthYear is parseYear followed by parseMonth. Cancels also have CxlType cleared, with
 * its value logged before and after.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

public class DBFuturesTranslator_Campbell_DEV extends AbstractTranslator{
	
	private HashMap futuresMonthMap = getMap(); 
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		
		ord.ClientID=ord.SenderSubID;
		ord.SecurityType="FUT";
		ord.TransactTime=ord.SendingTime;
		ord.Account="L999";
		
		ord.MaturityMonthYear=parseYear(ord.Symbol)+parseMonth(ord.Symbol);
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.ClientID=ord.SenderSubID;
		ord.TransactTime=ord.SendingTime;
		ord.SecurityType="FUT";
		Log.info("","setOrderCancelSpecificData()","ord.CxlType b4 ="+ord.CxlType );
		ord.CxlType = "";
		Log.info("","setOrderCancelSpecificData()","ord.CxlType after ="+ord.CxlType );
		ord.Account="L999";
		
		ord.MaturityMonthYear=parseYear(ord.Symbol)+parseMonth(ord.Symbol);
		
		return ord;
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.ClientID=ord.SenderSubID;
		ord.TransactTime=ord.SendingTime;
		ord.SecurityType="FUT";
		ord.Account="L999";
		ord.MaturityMonthYear=parseYear(ord.Symbol)+parseMonth(ord.Symbol);
		return ord;
	}

	/**
	 * There is no length check: indices 10 to 13 are taken whatever the symbol length. A symbol
	 * shorter than 14 characters makes substring throw StringIndexOutOfBoundsException out of the
	 * calling set method.
	 */
	private String parseYear(String symbol){
		return symbol.substring(10, 14);
	}
	private String parseMonth(String symbol){
		String returnString="";
		//Check if the last character of the symbol is within the range of Futures Month.
		
		String futuresMonthMapKey = symbol.substring(symbol.length()-1).toUpperCase();
		
		if(futuresMonthMap.containsKey(futuresMonthMapKey))
			returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
		else
			Log.error("","parseMonth()","Invalid Futures symbol");
		return returnString;
	}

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
