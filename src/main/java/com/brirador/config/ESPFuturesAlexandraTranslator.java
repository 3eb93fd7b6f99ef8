package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Futures translator that sends a fixed sender sub ID.  Maps the month code and
 * year digit at the end of the symbol to a numeric yyyymm date, taking the decade
 * from the current year, or the next decade when the year digit is below the current
 * year's last digit.  E.g. Z3 = 202312 (December 2023) when run in 2020 to 2023.
 * 
 */
public class ESPFuturesAlexandraTranslator extends AbstractTranslator 
{
	/**
	 * Keys are the twelve uppercase futures month codes. buildDateString uppercases its lookup
	 * key, so lowercase codes in a symbol also match.
	 */
	private HashMap futuresMonthMap = getMap();

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception 
	{  
		// An empty result means the second-to-last character is not a month code. The replace then
		// goes to the base class unchanged.
		String tmpString = buildDateString(ordReplace.getSymbol());
		if (tmpString.length() > 0)
		{
			// The fields below are set on the result of copy(), and that result is what the base
			// class receives.
			ordReplace = (OrderReplace)ordReplace.copy();
			// Tag 200 is FIX MaturityMonthYear and holds yyyymm. For example, ESZ3 processed in
			// 2023 gives 202312.
			ordReplace.setUserDefinedField(200, tmpString);
			ordReplace.SecurityType = "FUT";
			ordReplace.Symbol = modifySymbol(ordReplace.Symbol);
			ordReplace.Currency = "";
			ordReplace.setMinQuantity(-1);
			ordReplace.SettlmntTyp = "";
			ordReplace.Rule80A = "";
			// This value comes back as TargetSubID on executions and cancel rejects; see
			// setExecutionSpecificData.
			ordReplace.SenderSubID = "NORTHGATE";
			ordReplace.TransactTime = ordReplace.SendingTime;
		}
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception 
	{
		String tmpString = buildDateString(ordCancel.getSymbol());
		if (tmpString.length() > 0)
		{
			ordCancel = (OrderCancel)ordCancel.copy();
			ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));
			ordCancel.SecurityType = "FUT";
			ordCancel.Symbol = modifySymbol(ordCancel.Symbol);	
			ordCancel.SenderSubID = "NORTHGATE";
			ordCancel.TransactTime = ordCancel.SendingTime;
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
	{      
		String tmpString = buildDateString(order.getSymbol());
		if (tmpString.length() > 0)
		{
			order = (ZOrder)order.copy();
			order.setUserDefinedField(200, tmpString);
			order.SecurityType = "FUT";
			order.Symbol = modifySymbol(order.Symbol);
			order.Currency = "";
			order.setMinQuantity(-1);
			order.SettlmntTyp = "";
			order.Rule80A = "";
			order.SenderSubID = "NORTHGATE";
			order.TransactTime = order.SendingTime;
		}
		return super.setOrderSpecificData(order);
	}
	/**
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setExecutionSpecificData(com.brirador.message.Execution)
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
			// The base class is never called here. The execution is returned as is, except that
			// TargetSubID is copied from the original order when the ticket is still in the store.
			Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
			if (t != null) 
				exec.TargetSubID = t.getOrder().SenderSubID;
			return exec;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception 
	{
			Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
			if (t != null) 
				cancelReject.TargetSubID = t.getOrder().SenderSubID;
			return cancelReject;
	}

	/**
	 * Returns the symbol without the last 2 characters, which are the month
	 * code and the year digit of the contract.
	 * 
	 * @param inSymbol
	 * 
	 * @return String
	 */
	private String modifySymbol(String inSymbol) {
		if ((inSymbol == null) || (inSymbol.length() == 0)) {
			Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "symbol empty");
			return "";
		}
		// A two-character symbol such as Z3 passes buildDateString but comes back here unchanged,
		// so the month and year stay in Symbol.
		if (inSymbol.length() <= 2) {
			Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "Invalid symbol length");
			return inSymbol;
		}
		// For example, ESZ3 becomes ES.
		inSymbol = inSymbol.substring(0, (inSymbol.length() - 2));
		return inSymbol;
	}

	private HashMap getMap()
	{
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

	
	private String buildDateString(String symbol)
	{
		// The month code is the second-to-last character and the year digit is the last. A symbol
		// shorter than two characters, or a null symbol, returns "".
		if ((symbol == null) || (symbol.length() < 2))
		{
			return "";
		}
		String futuresMonthMapKey = symbol.substring(symbol.length()-2, symbol.length()-1).toUpperCase();
		if (futuresMonthMap.containsKey(futuresMonthMapKey))
		{
			String year = symbol.substring(symbol.length()-1).toUpperCase();
			// The result is three year digits, then the year digit, then two month digits: "202" +
			// "3" + "12" = "202312". The year character is not checked to be a digit.
			String century = extractCentury();
			String currentYearDigit = new SimpleDateFormat("yyyy").format(new Date()).substring(3);
			if (year.length() == 1 && Character.isDigit(year.charAt(0)) && year.compareTo(currentYearDigit) < 0)
			{
				century = String.valueOf(Integer.parseInt(century) + 1);
			}
			String returnString = century + year + (String)futuresMonthMap.get(futuresMonthMapKey);
			return returnString;
		} else
		{
			Log.info("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol " + symbol);
			return "";
		}
	}
	
	private String extractCentury()
	{
		SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
		// The decade comes from the run date; buildDateString moves a year digit below the
		// current one to the next decade.
		return centurySlice.format(new Date()).substring(0, 3);
	}
}
