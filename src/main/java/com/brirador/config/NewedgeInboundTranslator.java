/*
 * Runs the parent FIX 4.2 inbound translation first, then rebuilds futures symbols for new orders,
 * replaces and cancels by appending a month letter and one year digit taken from
 * MaturityMonthYear. Executions go the other way, dropping the last two symbol characters. The
 * month table built in the constructor is shared by the three order methods. Executions also copy
 * the peg difference from the order held on the stored inbound ticket.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * NewEdge version of InboundFix42Translator
 */
public class NewedgeInboundTranslator extends InboundFix42Translator {
	/**
	 * Maps two-digit calendar months "01" to "12" to single-letter month codes; filled once by the
	 * constructor.
	 */
	private HashMap futuresMonthMap;
	
	public NewedgeInboundTranslator() {
		super();
		Log.notice(runtimeClassName,"version",getVersion());
		futuresMonthMap = getMonthCodeMap();
	}	
	
	public String getVersion() {
		return "02-17-2009";
	}

	/**
	 * calendar month to FIX specificed month code
	 */
	private HashMap getMonthCodeMap() {
		HashMap m = new HashMap();
		m.put("01","F");
		m.put("02","G");
		m.put("03","H");
		m.put("04","J");
		m.put("05","K");
		m.put("06","M");
		m.put("07","N");
		m.put("08","Q");
		m.put("09","U");
		m.put("10","V");		
		m.put("11","X");
		m.put("12","Z");
		return m;
	} 
	
	/**
	 * setOrderReplaceSpecificData - received order replace message
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace = (OrderReplace)super.setOrderReplaceSpecificData(ordReplace);
		String maturityMonthYear = ordReplace.MaturityMonthYear;
		// Reads the year digit at index 3 and the month at indexes 4 to 5, so MaturityMonthYear
		// "200912" gives "9" and "12", which maps to "Z", turning symbol "ES" into "ESZ9". A value
		// shorter than six characters throws.
		String yearDigit = maturityMonthYear.substring(3,4);
		String monthDigits = maturityMonthYear.substring(4,6);
		
		String monthCode = (String)futuresMonthMap.get(monthDigits);
		ordReplace.Symbol = ordReplace.Symbol + monthCode + yearDigit;
		
		return ordReplace;
	}

	/**
	 * setOrderCancelSpecificData
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = 	(OrderCancel)super.setOrderCancelSpecificData(ordCancel);
		String maturityMonthYear = ordCancel.MaturityMonthYear;
		// Same symbol rebuild as for replaces, applied after the parent translation of the cancel.
		String yearDigit = maturityMonthYear.substring(3,4);
		String monthDigits = maturityMonthYear.substring(4,6);
		
		String monthCode = (String)futuresMonthMap.get(monthDigits);
		ordCancel.Symbol = ordCancel.Symbol + monthCode + yearDigit;
		
		return ordCancel;
	}
	
	/**
	 * setOrderSpecificData - received new order
	 * 
	 * 1. Set Symbol
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder)super.setOrderSpecificData(order);
		String maturityMonthYear = order.MaturityMonthYear;
		// Same rebuild for new orders; MaturityMonthYear must hold at least six characters here
		// too.
		String yearDigit = maturityMonthYear.substring(3,4);
		String monthDigits = maturityMonthYear.substring(4,6);
		
		String monthCode = (String)futuresMonthMap.get(monthDigits);
		order.Symbol = order.Symbol + monthCode + yearDigit;
		
		return order;
	}
	
	/**
	 * setExecutionSpecificData
	 */
	public TicketMessage setExecutionSpecificData (Execution exec) throws Exception {
		exec =  (Execution)super.setExecutionSpecificData (exec);
		// If the ticket or its order is not found, PegDifference keeps whatever the parent set; a
		// zero on the original order is sent as NaN.
		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inbound != null) {
			ZOrder orig = inbound.getOrder();
			if (orig != null) {
				double x = orig.PegDifference;
				if (x == 0 ) {
					exec.PegDifference = Double.NaN;
				} else {
					exec.PegDifference = x;
				}
			}
		}
		exec.TransactTime = exec.SendingTime;
		exec.Symbol = getInstrumentFromSymbol(exec.Symbol);
		return exec;	
	}
	
	/**
	 * remove month and year codes from the end of the symbol to return the instrument
	 * 
	 * note: assumes that month and year codes are a single character each
	 */
	private String getInstrumentFromSymbol(String symbol) {
		// Null or empty gives ""; one or two characters are returned unchanged; otherwise the last
		// two are dropped, so "ESZ9" becomes "ES".
		if (symbol == null || symbol.length() == 0) {
			Log.error(this.getClass().getName(), "modifySymbol() ", "symbol empty");
			return "";
		}
		if (symbol.length() <= 2) {
			Log.error(this.getClass().getName(), "modifySymbol() ", "Invalid symbol length");
			return symbol;
		}
		return symbol.substring(0, symbol.length() - 2);
	}


}
