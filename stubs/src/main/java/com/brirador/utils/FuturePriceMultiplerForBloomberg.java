// Stand-in for the host: price multipliers between Bloomberg's and the brokers' futures prices, read from stubs/data/futurepricemultipliers.properties.
package com.brirador.utils;

import com.brirador.message.SymbolMessage;
import com.brirador.utils.properties.PropertyFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Bloomberg quotes some futures in other units than the brokers do. The multiplier of a contract
 * turns a Bloomberg price into the broker's (broker price = Bloomberg price x multiplier). The
 * multipliers are read from the .properties file of the setting FUTURE_PRICE_MULTIPLIER_FILE,
 * keyed by the full symbol or by the contract root (the symbol without its month code and year,
 * e.g. "JY" for "JYZ5"); contracts not in it have multiplier 1. Whether the host applies them is
 * the setting USE_FUTURE_PRICE_MULTIPLIER.
 */
public class FuturePriceMultiplerForBloomberg {

	private static final String MONTH_CODES = "FGHJKMNQUVXZ";
	private static Properties multipliers;

	private FuturePriceMultiplerForBloomberg() {
	}

	/** True when the host applies the multipliers (setting USE_FUTURE_PRICE_MULTIPLIER). */
	public static boolean useMultiplier() {
		String value = PropertyFile.getInstance().getProperty("USE_FUTURE_PRICE_MULTIPLIER", "false");
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on") || value.equalsIgnoreCase("yes");
	}

	/** The multiplier of the message's contract, 1 when it has none. */
	public static double getMutliplier(SymbolMessage message) {
		String symbol = message.getSymbol();
		if (symbol == null || symbol.trim().length() == 0)
			return 1.0;
		Properties table = multipliers();
		String code = symbol.trim();
		String value = table.getProperty(code);
		if (value == null) {
			int space = code.indexOf(' ');
			value = table.getProperty(root(space > 0 ? code.substring(0, space) : code));
		}
		try {
			return value == null ? 1.0 : Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			Log.error("FuturePriceMultiplerForBloomberg", "getMutliplier", "Bad multiplier for " + symbol + ": " + value);
			return 1.0;
		}
	}

	/** The contract root: "ESZ5" and "ESZ25" give "ES"; a symbol without month and year is its own root. */
	private static String root(String code) {
		int end = code.length();
		while (end > 0 && Character.isDigit(code.charAt(end - 1)))
			end--;
		if (end < code.length() && end > 1 && MONTH_CODES.indexOf(Character.toUpperCase(code.charAt(end - 1))) >= 0)
			return code.substring(0, end - 1);
		return code;
	}

	private static synchronized Properties multipliers() {
		if (multipliers == null) {
			multipliers = new Properties();
			String file = PropertyFile.getInstance().getProperty("FUTURE_PRICE_MULTIPLIER_FILE",
					"stubs/data/futurepricemultipliers.properties");
			try (InputStream in = new FileInputStream(file)) {
				multipliers.load(in);
			} catch (IOException e) {
				Log.error("FuturePriceMultiplerForBloomberg", "multipliers", "Cannot read " + file, e);
			}
		}
		return multipliers;
	}
}
