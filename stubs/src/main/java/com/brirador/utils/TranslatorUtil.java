// Stand-in for the host: helpers the host offers translators, such as reading a column of the security master.
package com.brirador.utils;

import com.brirador.base.Security;

/**
 * Helpers for translators.
 */
public class TranslatorUtil {

	private TranslatorUtil() {
	}

	/**
	 * The value of a column (standard or custom, any case) of the security master for a security:
	 * read from the security when one is given, else looked up by the symbol (with suffix). Null
	 * when there is no such value.
	 */
	public static String getCustomSMFColVal(Security security, String symbolWithSuffix, String column) {
		if (security != null)
			return SecurityMaster.getColumnData(security, column);
		return SecurityMaster.getInstance().get(symbolWithSuffix, column);
	}
}
