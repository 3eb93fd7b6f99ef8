/*
 * Rewrites outgoing new, replace and cancel order messages in place and returns the same object.
 * Each setter joins Symbol and SymbolSfx. When the character at the base symbol's last position is
 * a digit, the setter marks the message as a future, builds MaturityMonthYear from the trailing
 * month letter and year digit, and then drops those two characters from Symbol. Every message gets
 * TransactTime copied from SendingTime, and cancels also get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Calendar;
import java.util.HashMap;

public class LehmanFutures2Translator extends AbstractTranslator {

	/**
	 * Futures month codes, one letter per calendar month, mapped to two-digit month strings; keys
	 * are the single-character strings cut from the symbol.
	 */
	protected HashMap symbolMonthMap = new HashMap();

	public LehmanFutures2Translator() {
		this.symbolMonthMap.put("F", "01");
		this.symbolMonthMap.put("G", "02");
		this.symbolMonthMap.put("H", "03");
		this.symbolMonthMap.put("J", "04");
		this.symbolMonthMap.put("K", "05");
		this.symbolMonthMap.put("M", "06");
		this.symbolMonthMap.put("N", "07");
		this.symbolMonthMap.put("Q", "08");
		this.symbolMonthMap.put("U", "09");
		this.symbolMonthMap.put("V", "10");
		this.symbolMonthMap.put("X", "11");
		this.symbolMonthMap.put("Z", "12");
	}

	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	protected String className = getClass().getName();
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		// For "ESH5" the tested character is the digit 5, so the message is treated as a future;
		// for "IBM" it is not, and only TransactTime is set.
		if ("0123456789".indexOf(symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			ord.SecurityType = "FUT";
			// Maturity must be read before the next line cuts the month letter and year digit off
			// Symbol.
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			// Symbol needs at least two characters here, or substring throws.
			ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		}
		ord.TransactTime = ord.SendingTime;
		return ord;
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		if ("0123456789".indexOf(symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		}
		ord.TransactTime = ord.SendingTime;
		ord.CxlType = "";
		return ord;
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		if ("0123456789".indexOf(symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
			Log.debug(className, "setOrderSpecificData", "sym truncated to"+ ord.getSymbolWithSuffix());
		}
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	/**
	 * The symbol gives only the last digit of the year: the first year from the current one on that
	 * ends in it. A month letter not in the map puts "null" in the month place. Needs at least two
	 * characters.
	 */
	private String getMaturityMonthYear(String symbol) {
		int length = symbol.length();
		String m = symbol.substring(length - 2, length - 1);
		String y = ""+(Calendar.getInstance().get(Calendar.YEAR));
		if (symbol.charAt(length - 1) >= '0' && symbol.charAt(length - 1) <= '9')
			y = "" + yearEndingIn(symbol.charAt(length - 1) - '0');
		// For "ESH5", m is "H" and y comes from yearEndingIn(5), so the result is y's first three
		// digits, then "5", then "03".
		return y.substring(0, 3) + symbol.charAt(length - 1) + (String)this.symbolMonthMap.get(m);
	}

	private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
		// The suffix is appended after a dot only when it is non-empty.
		return (SymbolSfx == null || SymbolSfx.length() == 0) ? Symbol : (Symbol + "." + SymbolSfx);
	}
}
