/*
 * Fills futures fields on outgoing new, replace and cancel orders, and stamps a fixed sub-ID on
 * those orders and on inbound executions and cancel rejects. Each order method first copies
 * ClientID from SenderSubID and TransactTime from SendingTime, sets SecurityType to FUT, and
 * builds MaturityMonthYear as parseYear followed by parseMonth, which looks up futuresMonthMap.
 * Only after those edits does it call copy() and set SenderSubID to SENDER_SUB_ID on the object
 * copy() returns. That order lets the incoming SenderSubID be read into ClientID before it is
 * replaced.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

public class DBFuturesRumsonTranslator extends AbstractTranslator  {
  /**
   * Built for each instance by getMap. It maps the twelve futures month letters F to Z onto "01"
   * to "12", keyed in upper case.
   */
  private HashMap futuresMonthMap = getMap(); 
  private static String SENDER_SUB_ID="DCN32918";
  private static String CLASSNAME="DBFuturesRumsonTranslator";
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
				
		ord.ClientID=ord.SenderSubID;
		ord.SecurityType="FUT";
		ord.TransactTime=ord.SendingTime;
		
		ord.MaturityMonthYear=parseYear(ord.Symbol)+parseMonth(ord.Symbol);

		ord.SecurityExchange=ord.ExDestination;
		ord=(OrderReplace)ord.copy();
		ord.SenderSubID=SENDER_SUB_ID;
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.ClientID=ord.SenderSubID;
		ord.TransactTime=ord.SendingTime;
		ord.SecurityType="FUT";
		ord.CxlType = "";
		
		ord.MaturityMonthYear=parseYear(ord.Symbol)+parseMonth(ord.Symbol);
		
		ord=(OrderCancel)ord.copy();
		ord.SenderSubID=SENDER_SUB_ID;
		return ord;
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.ClientID=ord.SenderSubID;
		ord.TransactTime=ord.SendingTime;
		ord.SecurityType="FUT";
		ord.MaturityMonthYear=parseYear(ord.Symbol)+parseMonth(ord.Symbol);
		ord.SecurityExchange=ord.ExDestination;
		ord=(ZOrder)ord.copy();
		ord.SenderSubID=SENDER_SUB_ID;
		return ord;
	}
	
	
	/**
	 * Expects a 15-character symbol and takes the four characters at indices 10 to 13. Any other
	 * length is logged as critical and the whole symbol comes back, so MaturityMonthYear then
	 * starts with the full symbol.
	 */
	private String parseYear(String symbol){
		if(symbol.length() == 15){
     		return symbol.substring(10, 14);
     	}else{
			Log.critical(CLASSNAME,"parseYear()","invalid symbol = "+symbol+" length = "+symbol.length());
     		return symbol;
     	}
	}

	private String parseMonth(String symbol){
		String returnString="";
		//Check if the last character of the symbol is within the range of Futures Month.

		String futuresMonthMapKey = symbol.substring(symbol.length()-1).toUpperCase();
		
		if(futuresMonthMap.containsKey(futuresMonthMapKey))
			returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
		else
			Log.error("","parseMonth()","Invalid Futures symbol = "+symbol);
		return returnString;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
		exec.TargetSubID=SENDER_SUB_ID;
		return exec;
	}
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{
		cancelReject.TargetSubID=SENDER_SUB_ID;	
		return cancelReject;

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
