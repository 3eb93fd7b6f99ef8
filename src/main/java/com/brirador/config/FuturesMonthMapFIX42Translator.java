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

/**
 * FuturesMonthMapFIX42Translator is a translator object which performs fields manipulation on future
 * messages.
 * 
 */
public class FuturesMonthMapFIX42Translator extends AbstractTranslator {
	/**
	 * Maps a futures month letter to a two-digit month, e.g. "Z" to "12".
	 */
	private HashMap futuresMonthMap;
	
	/**
	 * Creates a new instance of FuturesMonthMapFIX42Translator
	 */
	public FuturesMonthMapFIX42Translator() {
		futuresMonthMap = getMap();
	}

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace.TransactTime = ordReplace.SendingTime;
        String tmpString = this.buildDateString(ordReplace.getSymbol());

        if (tmpString.length() > 0) {
            ordReplace = (OrderReplace)ordReplace.copy();
            ordReplace.IDSource = "5";
            ordReplace.setUserDefinedField(200, tmpString);
            ordReplace.SecurityType = "FUT";
            ordReplace.Symbol = modifySymbol(ordReplace.Symbol);
            ordReplace.Currency = "";
            ordReplace.setMinQuantity(-1.0);
            ordReplace.SettlmntTyp = "";
            ordReplace.Rule80A = "";
    
       }
                    
        // SecurityID takes the basket's UDF1 whenever that value is non-empty, whether or not the
        // symbol parsed as a future.
        String tmp = getUDF1FromTicketID(ordReplace.TicketID);
        if(tmp != null && tmp.length() > 0) {
            ordReplace.SecurityID = tmp;
        }

        return ordReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel.TransactTime = ordCancel.SendingTime;
	 	ordCancel.CxlType = "";
        String tmpString = this.buildDateString(ordCancel.getSymbol());

        if(tmpString.length() > 0) {
            ordCancel = (OrderCancel)ordCancel.copy();
            ordCancel.IDSource = "5";
            ordCancel.setUserDefinedField(200, this.buildDateString(ordCancel.getSymbol()));
            ordCancel.SecurityType = "FUT";
            ordCancel.Symbol = modifySymbol(ordCancel.Symbol);
        }
        
        String tmp = getUDF1FromTicketID(ordCancel.TicketID);
        if(tmp != null && tmp.length() > 0) {
            ordCancel.SecurityID = tmp;
        }

        return ordCancel;
    }

    /**
     * Performs some custom logic.
     * Maps a month designator into fields of a message.
     * 
     * @param order
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // TransactTime is set on the message passed in. The copy is made only for a parsed futures
        // symbol.
        order.TransactTime = order.SendingTime;
        String tmpString = this.buildDateString(order.getSymbol());

        if(tmpString.length() > 0) {
            order = (ZOrder)order.copy();
            order.IDSource = "5";
			order.setUserDefinedField(200, tmpString);
			order.SecurityType = "FUT";
			order.Symbol = modifySymbol(order.Symbol);
			order.Currency = "";
            order.setMinQuantity(-1.0);
            order.SettlmntTyp = "";
			order.Rule80A = "";
        }


        String tmp = getUDF1FromTicketID(order.TicketID);
        if(tmp != null && tmp.length() > 0) {
            order.SecurityID = tmp;
        }

        return order;
    }

    /**
     * Strips the two-character month/year code from the end of the symbol
     *
     */
	private String modifySymbol(String inSymbol) {
		// For example, "ESZ5" gives "ES". Symbols of two characters or fewer are returned
		// unchanged.
		if (inSymbol == null || inSymbol.length() == 0) {
			Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ", "symbol empty");
			return "";
		}

		if (inSymbol.length() <= 2) {
			Log.error(this.getClass().getName(), "FuturesMonthMapTranslator.modifySymbol() ",
					"Invalid symbol length");
			return inSymbol;
		}


		return inSymbol.substring(0,inSymbol.length() - 2);
	}
	
	/**
	 * Create a futures month code - two digit month map
	 * 
	 * @return Created Hashmap
	 */
	private HashMap getMap() {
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

	/**
	 * Build a date string from the info in the symbol - returns an empty string if it is not a valid future symbol
	 * 
	 * @param symbol The symbol to determine the character month and year
	 * @return The date String to be placed into local field
	 */
	private String buildDateString(String symbol) {
		// A symbol shorter than two characters is not a future. The month letter is upper-cased
		// first, so "esz5" also parses. The result is century + decade digit + year digit + month,
		// so "ESZ5" ends in "512".
		if ((symbol == null) || (symbol.length() < 2)) {
			return "";
		}
		String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
		if (futuresMonthMap.containsKey(futuresMonthMapKey) && "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1) {
			String singleDigitYear = symbol.substring(symbol.length() - 1).toUpperCase();
			String twoDigitMonth = (String) futuresMonthMap.get(futuresMonthMapKey);
			String returnString = extractCentury() + this.getDecade(singleDigitYear, twoDigitMonth) + singleDigitYear + twoDigitMonth;
			return returnString;
		}
		Log.error("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol "+symbol);
		return "";
	}
	
	/**
	 * Extract the current century a 2 digit string
	 * 
	 * @return String of the 2 digit current century
	 */
	private String extractCentury() {
		// Takes the first two digits of the current four-digit year.
		SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
		return centurySlice.format(new Date()).substring(0, 2);
	}
	
	/**
	 * Determine the correct decade: if the current year and month are already past the symbol's
	 * year and month, the next decade is used
	 * 
	 * @param symbolYear Single digit giving the symbol based future year
	 * @param symbolMonth String giving the symbol based future month
	 * @return String of a single digit giving the correct decade
	 */
	protected String getDecade(String symbolYear, String symbolMonth) {
		// Only the last digit of the current year is compared with the symbol's year digit. If the
		// current digit is 7 and the symbol's is 3, the decade moves up by one. When the digits
		// match, the decade moves up only if the current month is later than the symbol's month,
		// so the current month still counts as this decade.
		SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
		Date date = new Date();
		String currentYear = centuryFormat.format(date).substring(3);
		int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2,3));
		String currentMonth = monthFormat.format(date);
		
		if (Integer.parseInt(currentYear) > Integer.parseInt(symbolYear)) {
			correctDecade = correctDecade + 1;
		} else if (Integer.parseInt(currentYear) == Integer.parseInt(symbolYear) && Integer.parseInt(currentMonth) >  Integer.parseInt(symbolMonth)) {
			correctDecade = correctDecade + 1;
		}
		return String.valueOf(correctDecade);
	}

    /**
     * Same lookup as in FutureTradeTranslator. The ticket's parent must be a Wave whose parent is
     * a Basket.
     */
    private String getUDF1FromTicketID(String id) {
        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;

            if(t != null) {
                Basket b = (Basket)((Wave)t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if(bss != null) {
                    s = bss.getUDF("UDF1");
                }
            }
        }
        return s;
    }
}
