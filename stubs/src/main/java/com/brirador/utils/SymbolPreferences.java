// Stand-in for the host: the host's symbol preferences (the symbol form it prefers, listed and OTC symbols).
package com.brirador.utils;

import com.brirador.base.Security;
import com.brirador.utils.properties.PropertyFile;

import java.util.Arrays;
import java.util.List;

/**
 * The host's symbol preferences. A symbol is listed when the security master has it on a listed
 * exchange (setting LISTED_EXCHANGES, by default NYSE, AMEX and ARCA), OTC when it has it on an
 * OTC market (setting OTC_EXCHANGES, by default NASDAQ and OTC). The preferred form of a symbol is
 * upper case, with its suffix after the separator of the setting SYMBOL_SUFFIX_SEPARATOR ("." by
 * default) instead of "/".
 */
public class SymbolPreferences {

	private SymbolPreferences() {
	}

	/** The symbol in the host's preferred form, e.g. "brk/b" becomes "BRK.B"; null stays null. */
	public static String applyPreference(String symbol) {
		if (symbol == null)
			return null;
		String separator = PropertyFile.getInstance().getProperty("SYMBOL_SUFFIX_SEPARATOR", ".");
		return symbol.trim().toUpperCase().replace("/", separator);
	}

	/** True when the security master has the symbol on a listed exchange. */
	public static boolean isListed(String symbol) {
		return isOn(symbol, "LISTED_EXCHANGES", "NYSE,AMEX,ARCA");
	}

	/** True when the security master has the symbol on an OTC market. */
	public static boolean isOTC(String symbol) {
		return isOn(symbol, "OTC_EXCHANGES", "NASDAQ,OTC");
	}

	private static boolean isOn(String symbol, String setting, String defaultExchanges) {
		Security security = SecurityMaster.getInstance().getSecurity(applyPreference(symbol));
		if (security == null || security.getExchange() == null)
			return false;
		List<String> exchanges = Arrays.asList(PropertyFile.getInstance().getProperty(setting, defaultExchanges)
				.toUpperCase().split("\\s*,\\s*"));
		return exchanges.contains(security.getExchange().trim().toUpperCase());
	}
}
