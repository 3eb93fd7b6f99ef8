package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Futures translator.  Maps the month code and year digit at the end of the
 * symbol to a numeric yyyymm date, taking the decade from the current year,
 * or the next decade when the year digit is below the current year's last digit.
 * E.g. Z3 = 202312 (December 2023) when run in 2020 to 2023.
 * 
 */
public class ESPFuturesTranslator extends TransactTimeTranslator 
{
	/**
	 * Keys are uppercase month codes F through Z, and lookups are uppercased before use.
	 */
	private HashMap futuresMonthMap = getMap();

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception 
	{  
		// An empty date means the symbol has no month code, and the message passes to
		// TransactTimeTranslator untouched.
		String tmpString = buildDateString(ordReplace.getSymbol());
		if (tmpString.length() > 0)
		{
			// Changes go on the copy, and only the copy is handed to the base class.
			ordReplace = (OrderReplace)ordReplace.copy();
			// Tag 200 gets yyyymm, e.g. CLH4 in 2024 gives 202403.
			ordReplace.setUserDefinedField(200, tmpString);
			ordReplace.SecurityType = "FUT";
			ordReplace.Symbol = modifySymbol(ordReplace.Symbol);
			ordReplace.Currency = "";
			ordReplace.setMinQuantity(-1);
			ordReplace.SettlmntTyp = "";
			ordReplace.Rule80A = "";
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
		}
		return super.setOrderSpecificData(order);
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
		// A symbol like Z3 keeps its month and year here, even though a date was built from it.
		if (inSymbol.length() <= 2) {
			Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "Invalid symbol length");
			return inSymbol;
		}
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
		// Needs at least two characters; a shorter or null symbol returns "".
		if ((symbol == null) || (symbol.length() < 2))
		{
			return "";
		}
		String futuresMonthMapKey = symbol.substring(symbol.length()-2, symbol.length()-1).toUpperCase();
		if (futuresMonthMap.containsKey(futuresMonthMapKey))
		{
			String year = symbol.substring(symbol.length()-1).toUpperCase();
			// The decade prefix plus the year digit plus the month: "202" + "4" + "03".
			String decade = extractCentury();
			String currentYear = new SimpleDateFormat("yyyy").format(new Date());
			if (year.charAt(0) < currentYear.charAt(3))
			{
				decade = String.valueOf(Integer.parseInt(decade) + 1);
			}
			String returnString = decade + year + (String)futuresMonthMap.get(futuresMonthMapKey);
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
		// Always the current decade; buildDateString moves to the next decade when needed.
		return centurySlice.format(new Date()).substring(0, 3);
	}
}
