/*
 * Rewrites outgoing new, replace and cancel orders for futures. Each handler copies TransactTime
 * from SendingTime, then asks buildDateString whether the symbol ends in a month letter and a year
 * digit. When it does, the handler works on the object returned by copy(), stores the year-month
 * string in user-defined field 200 and sets SecurityType to "FUT"; new and replace orders also
 * blank Currency, SettlmntTyp and Rule80A. Afterwards SecurityID is overwritten with the UDF1
 * value found by walking from ticket to wave to basket to the basket's entry for that symbol. The
 * year-month string depends on the current clock, read by extractCentury and getDecade.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CSFBAESFutures42Translator extends AbstractTranslator {
	/**
	 * Twelve-entry letter-to-month table, built once per instance at field initialisation and only
	 * read by buildDateString.
	 */
	private HashMap futuresMonthMap = getMap();

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {

		ordReplace.TransactTime = ordReplace.SendingTime;
		// futures
		String tmpString = buildDateString(ordReplace.getSymbol());
		// An empty string means the symbol did not end in a known month letter and a digit;
		// buildDateString has already logged an error, and the order keeps its own security
		// fields.
		if (tmpString.length() > 0) {
			ordReplace.IDSource = "5";
			// From here the fields are set on the object returned by copy(), and that object, not
			// the argument, is what the method changes and returns.
			ordReplace = (OrderReplace) ordReplace.copy();
			ordReplace.setUserDefinedField(200, tmpString);
			ordReplace.SecurityType = "FUT";
			ordReplace.Currency = "";
			ordReplace.setMinQuantity(-1.0);
			ordReplace.SettlmntTyp = "";
			ordReplace.Rule80A = "";
		}

		// Runs for futures and non-futures symbols alike; a null or empty UDF1 leaves SecurityID
		// as it was.
		String tmp = getUDF1FromTicketID(ordReplace.TicketID);
		if (tmp != null && tmp.length() > 0)
			ordReplace.SecurityID = tmp;

		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {

		ordCancel.TransactTime = ordCancel.SendingTime;
		ordCancel.CxlType = "";
		String tmpString = buildDateString(ordCancel.getSymbol());
		// Unlike the new and replace handlers, a cancel keeps Currency, minimum quantity,
		// SettlmntTyp and Rule80A; only the futures type and date are added.
		if (tmpString.length() > 0) {
			ordCancel.IDSource = "5";
			ordCancel = (OrderCancel) ordCancel.copy();
			// The date string is computed again from the copy's symbol rather than reusing
			// tmpString.
			ordCancel.setUserDefinedField(200, buildDateString(ordCancel
					.getSymbol()));
			ordCancel.SecurityType = "FUT";
		}

		String tmp = getUDF1FromTicketID(ordCancel.TicketID);
		if (tmp != null && tmp.length() > 0)
			ordCancel.SecurityID = tmp;

		return ordCancel;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.TransactTime = order.SendingTime;
		String tmpString = buildDateString(order.getSymbol());

		if (tmpString.length() > 0) {
			order = (ZOrder) order.copy();
			order.IDSource = "5";
			order.setUserDefinedField(200, tmpString);
			order.SecurityType = "FUT";
			order.Currency = "";
			order.setMinQuantity(-1.0);
			order.SettlmntTyp = "";
			order.Rule80A = "";
		}

		String tmp = getUDF1FromTicketID(order.TicketID);
		if (tmp != null && tmp.length() > 0)
			order.SecurityID = tmp;

		return order;
	}

	private String modifySymbol(String inSymbol) {
		String tmp = "";

		if (inSymbol == null || inSymbol.length() == 0) {
			Log.error(this.getClass().getName(),
					"FuturesMonthMapTranslator.modifySymbol() ", "symbol empty");
			return "";
		}
		if (inSymbol.length() <= 2) {
			Log.error(this.getClass().getName(),
					"FuturesMonthMapTranslator.modifySymbol() ",
					"Invalid symbol length");
			return inSymbol;
		}

		tmp = inSymbol.substring(0, inSymbol.length() - 2);

		return tmp;
	}

	/**
	 * Keys are single upper-case letters, matching the upper-casing buildDateString applies to the
	 * symbol's second-to-last character; any other letter misses and the symbol is treated as
	 * non-futures.
	 */
	private HashMap getMap() {
		HashMap map = new HashMap();
		map.put("F", "01");
		map.put("G", "02");
		map.put("H", "03");
		map.put("J", "04");
		map.put("K", "05");
		map.put("M", "06");
		map.put("N", "07");
		map.put("Q", "08");
		map.put("U", "09");
		map.put("V", "10");
		map.put("X", "11");
		map.put("Z", "12");

		return map;
	}

	/**
	 * Builds YYYYMM from the last two symbol characters. Example: "ESZ4" in mid-2026 gives "Z" ->
	 * "12", year digit "4", century "20" and decade "3", so the result is "203412". A null symbol,
	 * or one under two characters, also gives "".
	 */
	private String buildDateString(String symbol) {
		if (symbol == null || symbol.length() < 2)
			return "";
		// Only the last two characters are read, so a two-character symbol such as "H5" also
		// qualifies.
		String futuresMonthMapKey = symbol.substring(symbol.length() - 2,
				symbol.length() - 1).toUpperCase();

		if (futuresMonthMap.containsKey(futuresMonthMapKey)
				&& "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1) {
			String singleDigitYear = symbol.substring(symbol.length() - 1)
					.toUpperCase();
			String twoDigitMonth = (String) futuresMonthMap
					.get(futuresMonthMapKey);
            String returnString = extractCentury() + getDecade(singleDigitYear, twoDigitMonth)+singleDigitYear+ twoDigitMonth;
            return returnString;
		}
		Log.error("FuturesMonthMapTranslator", "buildDateString()",
				"Invalid futures symbol " + symbol);
		return "";
	}

	/**
	 * Takes the first two digits of the current four-digit year on the JVM's default clock and
	 * time zone, e.g. 2026 gives "20".
	 */
	private String extractCentury(){
		SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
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
        // Last digit of the current year, e.g. "6" for 2026, while correctDecade below starts as
        // the third digit, 2.
        String currentYear = centuryFormat.format(date).substring(3);
        int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2, 3));
        String currentMonth = monthFormat.format(date);

        // Worked case in June 2026: for "ESH6" the year digits are equal and month 06 is after 03,
        // so the decade becomes 3 and the date 203603; "ESU6" keeps decade 2, giving 202609.
        if(Integer.parseInt(currentYear)>Integer.parseInt(symbolYear)){
            correctDecade++;
        }
        else if((Integer.parseInt(currentYear)==Integer.parseInt(symbolYear)) && Integer.parseInt(currentMonth)>Integer.parseInt(symbolMonth)){
            correctDecade++;
        }
        return String.valueOf(correctDecade);
    }

	/**
	 * Returns "" for a null or empty id or an unknown ticket; otherwise whatever the basket's
	 * symbol entry holds under "UDF1", which the callers still null-check.
	 */
	private String getUDF1FromTicketID(String id) {
		String result = "";

		if (id != null && id.length() > 0) {
			Ticket ticket = ZConnection.getTicketStore().get(id);
			Basket basket = null;
			BasketSymbolStatus basketSymbolStatus = null;
			if (ticket != null) {
				// The ticket's parent is cast to Wave and that wave's parent to Basket, so a
				// ticket under any other parent type throws ClassCastException; the symbol lookup
				// uses the ticket's symbol, not the message's.
				basket = (Basket) ((Wave) ticket.getParent()).getParent();
				basketSymbolStatus = basket.getSymbol(ticket.getSymbol());
				if (basketSymbolStatus != null) {
					result = basketSymbolStatus.getUDF("UDF1");
				}
			}

		}
		return result;
	}

}
