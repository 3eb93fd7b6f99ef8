/*
 * Adds futures fields to outbound orders, replaces and cancels before passing them to
 * ML_Futures_Translator. A base symbol ending in a digit marks a future: SecurityType becomes FUT,
 * and MaturityMonthYear is built from the symbol's last two characters. For orders and replaces,
 * the security's exchange from SecurityMaster is mapped to an ExDestination value; cancels skip
 * that step. Both lookup maps are filled once in the constructor and only read afterwards.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Calendar;
import java.util.HashMap;

public class ML_Futures2_Translator extends ML_Futures_Translator {

	/**
	 * Maps a month letter code to a two-digit month; filled by loadFuturesMap.
	 */
	private HashMap symbolMonthMap = new HashMap();	
	
	/**
	 * Maps an exchange name from SecurityMaster to an ExDestination value; exchanges not listed
	 * leave ExDestination as it was.
	 */
	private HashMap exDestinationMap = new HashMap();	
	
	private final String className = this.getClass().getName();
	
	public ML_Futures2_Translator() {
		super();
		loadFuturesMap();
		loadExDestinationMap();
		Log.notice(className, "ML_Futures2_Translator()", "04302008-01");
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		
		// The index comes from the base symbol's length, so it reads the base symbol's last
		// character even when a suffix is appended. For example, ESZ8 with suffix X joins to
		// ESZ8.X, and index 3 gives 8.
		char lastChar = symbol.charAt(ord.getSymbol().length() - 1);
		String numbers = "0123456789";
		if(numbers.indexOf(lastChar) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		}
		// The security is looked up by the message's own symbol-with-suffix value, and a missing
		// security leaves ExDestination unchanged.
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if(security != null) {
			String exDestination = (String)exDestinationMap.get(security.getExchange());
			if(exDestination != null) {
				ord.ExDestination = exDestination;
			}
		}		
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		
		char lastChar = symbol.charAt(ord.getSymbol().length() - 1);
		String numbers = "0123456789";
		if(numbers.indexOf(lastChar) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		}
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if(security != null) {
			String exDestination = (String)exDestinationMap.get(security.getExchange());
			if(exDestination != null) {
				ord.ExDestination = exDestination;
			}
			Log.notice(className, "setOrderSpecificData()", "MaturityMonthYear=" + ord.MaturityMonthYear + ",ExDestination=" + exDestination);
		}
		return super.setOrderSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		
		// Cancels get the futures fields but no ExDestination mapping.
		char lastChar = symbol.charAt(ord.getSymbol().length() - 1);
		String numbers = "0123456789";
		if(numbers.indexOf(lastChar) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		}		
		return super.setOrderCancelSpecificData(ord);
	}
	
	
	/**
	 * Requires a symbol of at least two characters that ends in a month letter and a year digit.
	 * For ESZ8, Z maps to 12, so the result is the first three digits of the current year, then 8,
	 * then 12. The year digit is therefore always placed in the current decade.
	 */
	private String getMaturityMonthYear(String symbol) {
		int length = symbol.length();
		String monthCode = symbol.substring(length - 2, length-1);
		String yearText = ""+Calendar.getInstance().get(Calendar.YEAR);
		String month = (String)symbolMonthMap.get(monthCode);
		return yearText.substring(0, 3) + symbol.charAt(length - 1) + month;
	}
	
	private void loadExDestinationMap() {
		exDestinationMap.put("EUR", "d");
		exDestinationMap.put("LIFE", "3");
		exDestinationMap.put("CME", "2");
	}
	
	private void loadFuturesMap() {
		symbolMonthMap.put("F", "01");
		symbolMonthMap.put("G", "02");
		symbolMonthMap.put("H", "03");
		symbolMonthMap.put("J", "04");
		symbolMonthMap.put("K", "05");
		symbolMonthMap.put("M", "06");
		symbolMonthMap.put("N", "07");
		symbolMonthMap.put("Q", "08");
		symbolMonthMap.put("U", "09");
		symbolMonthMap.put("V", "10");
		symbolMonthMap.put("X", "11");
		symbolMonthMap.put("Z", "12");
	}	
	
	/**
	 * Joins symbol and suffix with a dot, or returns the symbol alone when the suffix is null or
	 * empty.
	 */
	private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
        if ((SymbolSfx == null) || (SymbolSfx.length() == 0)) {
            return Symbol;
        } else {
            return Symbol + "." + SymbolSfx;
        }
    }	
}
