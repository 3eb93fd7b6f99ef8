/*
 * Adjusts outbound option orders, replaces and cancels whose symbol ends in a digit. The last two
 * characters are read as a month letter and a year digit. parsePutOrCall, parseYear and parseMonth
 * turn them into PutOrCall and MaturityMonthYear, and the two characters are then cut from the
 * message that copy() returns. Replaces also fill a blank OpenClose, StrikePrice or SecurityType
 * from the ticket's latest replace, then from its original order. Executions get the outbound
 * ticket ID and the original order's Symbol and SymbolSfx.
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

public class TAOptionsTranslator extends AbstractTranslator
{
	/**
	 * Letter-to-month lookup built once by getMap in the constructor and read by parseMonth.
	 */
	private HashMap futuresMonthMap;
	/**
	 * The year is fixed when the translator is built; decadeYear is that year minus its last
	 * digit, so a year ending in 7 gives lastDigitOfYear 7 and a decadeYear 7 lower.
	 */
	protected Calendar now = Calendar.getInstance();
	protected String stringYear = String.valueOf(now.get(Calendar.YEAR));
	private final int lastDigitOfYear = Integer.parseInt(stringYear.substring(stringYear.length()-1));
	private final int decadeYear = Integer.parseInt(stringYear.substring(0,3)) * 10;
	private static final int ClEAEINGFIRM = 439;
    private static final String className = "TAOptionsTranslator";


	public TAOptionsTranslator()
	{
		futuresMonthMap = getMap();
	}

	public boolean isInValid(String str)
	{
		return (str == null || str.equals(""));
	}

	/**
	 * NaN or any negative price counts as missing; zero is kept.
	 */
	public boolean isInValid(double dbv)
	{
		return (Double.isNaN(dbv) || dbv < 0.0);
	}

	/**
	 * Each field is taken from the first source that has it: the replace itself, then the ticket's
	 * latest replace, then the original order. For example, a NaN StrikePrice with a latest
	 * replace at 50.0 becomes 50.0. A ticket not in the store is logged and ord is left unchanged.
	 */
	public void checkReplace(OrderReplace ord) throws Exception
	{
		Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());
		if (t == null)
		{
			Log.error(className, "setExecutionSpecificData",
					"orig ticket is null TicketID " + ord.getTicketID());
			return;
		}

		ZOrder orig = t.getOrder();

		String openclose = ord.OpenClose;
		double strikeprice = ord.StrikePrice;
		String securitytype = ord.SecurityType;

		// first get last orderreplace, if any

		OrderReplace lastord = t.getLatestOrderReplace();
		if (lastord != null)
		{
			if (isInValid(openclose))
				openclose = lastord.OpenClose;
			if (isInValid(strikeprice))
				strikeprice = lastord.StrikePrice;
			if (isInValid(securitytype))
				securitytype = lastord.SecurityType;
		}

		// finally get orig ord, if any
		if (orig != null)
		{
			if (isInValid(openclose))
				openclose = orig.OpenClose;
			if (isInValid(strikeprice))
				strikeprice = orig.StrikePrice;
			if (isInValid(securitytype))
				securitytype = orig.SecurityType;
		}

		ord.OpenClose = openclose;
		ord.StrikePrice = strikeprice;
		ord.SecurityType = securitytype;
	}


	/**
	 * Fields are set on ord before copy(), and only the returned object has the symbol shortened
	 * by two characters; a symbol not ending in a digit gets only TransactTime.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;

		if (validateLastChar(ord.Symbol))
		{
			ord.PutOrCall = parsePutOrCall(ord.Symbol);
			ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
			ord.setUserDefinedField(ClEAEINGFIRM, "CMTA");
			checkReplace(ord);
			ord = (OrderReplace) ord.copy();
			ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		}
		return ord;
	}

	/**
	 * Cancels get no ClEAEINGFIRM value and no back-filling, and CxlType is blanked whether or not
	 * the symbol matched.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;

		if (validateLastChar(ord.Symbol))
		{
			ord.PutOrCall = parsePutOrCall(ord.Symbol);
			ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
			ord = (OrderCancel) ord.copy();
			ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		}
		ord.CxlType = "";
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		if (validateLastChar(ord.Symbol))
		{
			ord.PutOrCall = parsePutOrCall(ord.Symbol);
			ord.TransactTime = ord.SendingTime;
			ord.MaturityMonthYear = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
			ord.setUserDefinedField(ClEAEINGFIRM, "CMTA");

			ord = (ZOrder) ord.copy();
			ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);

		}

		return ord;
	}


	/**
	 * The digit is read as a year in the current decade unless it is below lastDigitOfYear, in
	 * which case it is read as a year in the next decade. With lastDigitOfYear 3, a trailing 5
	 * gives decadeYear+5 and a trailing 1 gives decadeYear+11.
	 */
	private String parseYear(String symbol)
	{
		String retYear = "";
		int lastDigitOfSymbol = Integer.parseInt(symbol.substring(symbol.length() - 1));

		if (lastDigitOfSymbol >= lastDigitOfYear)
			retYear = String.valueOf(decadeYear + lastDigitOfSymbol);
		else
			retYear = String.valueOf(decadeYear + 10 + lastDigitOfSymbol);

		Log.error(className, "parseYear()", "Return Year= " + retYear);
		return retYear;
	}

	private String parseMonth(String symbol)
	{
		String retmonth = "";
		// Both A to L and M to X map to months 01 to 12; any other letter yields an empty month,
		// leaving MaturityMonthYear as the year alone.
		String retM = symbol.substring(symbol.length() - 2, symbol.length() - 1);
		if (futuresMonthMap.containsKey(retM))
		{
			retmonth = (String) futuresMonthMap.get(retM);
			Log.error(className, "parseMonth()", "Return Month= " + retmonth);
		}
		return retmonth;
	}

	private int parsePutOrCall(String symbol)
	{
		int retInt = -1;
		String returnChar = symbol.substring(symbol.length() - 2, symbol.length() - 1);

		if ("ABCDEFGHIJKL".indexOf(returnChar) != -1)
			return 1;
		else if ("MNOPQRSTUVWX".indexOf(returnChar) != -1)
			return 0;
		else
			return retInt;
	}

	private boolean validateLastChar(String symbol)
	{
		// An empty symbol makes substring throw; a lone digit passes here, but the later
		// two-character substrings then throw.
		String lastChar = symbol.substring(symbol.length() - 1);
		boolean b = lastChar.matches("[0-9]");

		return b;
	}

	private HashMap getMap()
	{
		HashMap m = new HashMap();
		m.put("A", "01");
		m.put("M", "01");
		m.put("B", "02");
		m.put("N", "02");
		m.put("C", "03");
		m.put("O", "03");
		m.put("D", "04");
		m.put("P", "04");
		m.put("E", "05");
		m.put("Q", "05");
		m.put("F", "06");
		m.put("R", "06");
		m.put("G", "07");
		m.put("S", "07");
		m.put("H", "08");
		m.put("T", "08");
		m.put("I", "09");
		m.put("U", "09");
		m.put("J", "10");
		m.put("V", "10");
		m.put("K", "11");
		m.put("W", "11");
		m.put("L", "12");
		m.put("X", "12");
		return m;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// A ticket missing from the store leaves the execution with only TicketID changed.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null)
		{
			Log.error(className, "setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			exec.Symbol = orig.Symbol;
			exec.SymbolSfx = orig.SymbolSfx;
		}

		return exec;
	}
}
