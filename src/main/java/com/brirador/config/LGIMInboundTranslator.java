/*
 * Rounds the prices on incoming executions after the FIX 4.2 superclass has translated them. The
 * number of decimal places depends on the security's currency in the security master. The rounded
 * values are put on a copy, and the original and rounded prices are logged together.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class LGIMInboundTranslator extends com.brirador.config.Fix42Translator {
	public static final String GBP_CURRENCY_CODE = "GBP";
	public static final int GBP_FORMAT_DECIMAL_PLACES = 6;
	public static final int NON_GBP_FORMAT_DECIMAL_PLACES = 4;
	private final String className = this.getClass().getName();

	private SecurityMaster securityMaster = SecurityMaster.getInstance();

	public LGIMInboundTranslator() {
		Log
				.notice(className, className,
						"Version = Version 1.1-06-07-2011");
	}

	public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception {
		
		exec = (Execution) super.setExecutionSpecificData(exec);

		// The copy takes the new prices so exec still holds the originals for the log message
		// below.
		Execution copy = (Execution) exec.copy();
		// LastPx is read through getLastPrice, while AvgPx and the log read the fields directly.
		copy.LastPx = formatDealPriceAsDouble(exec.getLastPrice(), exec.getSymbolWithSuffix());
		copy.AvgPx = formatDealPriceAsDouble(exec.AvgPx, exec.getSymbolWithSuffix());
		
		String priceLogMsg = createPriceLog(exec, copy);
		Log.notice(className, "setExecutionSpecificData", priceLogMsg);

		return copy;
	}
	
	private double formatDealPriceAsDouble(double price, String symbol) {

		// security master column 11 holds the currency
		String currencySM = securityMaster.get(symbol, 11);
		
		// Trimmed and case-insensitive, so " gbp " gets 6 places. A null or any other currency
		// gets 4, so a price in a different currency is formatted to 4 places.
		if(currencySM != null && currencySM.trim().equalsIgnoreCase(GBP_CURRENCY_CODE)) {
			return Fields.format_double(price, GBP_FORMAT_DECIMAL_PLACES);
		} else {
			return Fields.format_double(price, NON_GBP_FORMAT_DECIMAL_PLACES);
		}
		 
	}
	
	private String createPriceLog(Execution exec, Execution copy){
		StringBuffer buf = new StringBuffer("Rounding prices for the execution ");
		buf.append(exec.ExecID);
		buf.append(" : ");

		buf = appendPriceLog(buf, "Last Price", exec.LastPx, copy.LastPx);
		buf = appendPriceLog(buf, "Avg Price", exec.AvgPx, copy.AvgPx);

		return buf.toString();
	}
	private StringBuffer appendPriceLog(StringBuffer buf, String priceName, double origPrice, double roundedPrice){
		buf.append(priceName);
		buf.append(" has been rounded from ");
		buf.append(origPrice);
		buf.append(" to ");
		buf.append(roundedPrice);
		buf.append("; ");

		return buf;
	}
}
