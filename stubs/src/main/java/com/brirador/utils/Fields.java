// Stand-in for the host: the host's field helpers (price rounding, FIX sides, FIX value names from QuickFIX/J's FIX 4.2 dictionary).
package com.brirador.utils;

import com.brirador.message.FixDictionary;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Field helpers of the host. The names of FIX field values (getDisplay, getValue) come from
 * QuickFIX/J's FIX 4.2 data dictionary, for example IDSource "1" is "CUSIP" and SecurityType
 * "FUTURE" is "FUT".
 */
public class Fields {

	/** Tag of IDSource. */
	public static final int ID_SOURCE = 22;
	/** Tag of SecurityType. */
	public static final int SECTYPE = 167;

	private Fields() {
	}

	/** The name of a field's value, e.g. getDisplay(ID_SOURCE, "2") is "SEDOL"; the value itself when it has no name. */
	public static String getDisplay(int tag, String value) {
		String name = value == null ? null : FixDictionary.FIX42.getValueName(tag, value);
		return name == null ? value : name;
	}

	/** The value of a field that a name stands for, e.g. getValue(SECTYPE, "FUTURE") is "FUT"; the name itself when unknown. */
	public static String getValue(int tag, String display) {
		String value = display == null ? null : FixDictionary.FIX42.getValue(tag, display);
		return value == null ? display : value;
	}

	/** A price of a listed stock, which trades in cents: the number rounded half up to 2 decimals. */
	public static double format_double(double value) {
		return format_double(value, 2);
	}

	/** The number rounded half up to the given number of decimals (NaN and infinities unchanged). */
	public static double format_double(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The price rounded to the given number of decimals: rounding 1 rounds up (the sell side's
	 * rounding), 2 rounds down (the buy side's), anything else to the nearest (half up). A null,
	 * NaN or infinite price is returned as it is.
	 */
	public static Double formatPrice(Double price, int decimals, int rounding) {
		if (price == null || price.isNaN() || price.isInfinite())
			return price;
		RoundingMode mode = rounding == 1 ? RoundingMode.CEILING : rounding == 2 ? RoundingMode.FLOOR : RoundingMode.HALF_UP;
		return BigDecimal.valueOf(price).setScale(decimals, mode).doubleValue();
	}

	/** True for the FIX buy sides: 1 (buy) and 3 (buy minus). */
	public static boolean isBuySide(String side) {
		return "1".equals(side) || "3".equals(side);
	}

	/** True for the FIX sell sides: 2 (sell), 4 (sell plus), 5 (sell short) and 6 (sell short exempt). */
	public static boolean isSellSide(String side) {
		return "2".equals(side) || "4".equals(side) || "5".equals(side) || "6".equals(side);
	}
}
