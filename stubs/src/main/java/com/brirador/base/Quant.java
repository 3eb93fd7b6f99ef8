// Stand-in for the host: quantity and price comparisons with a small tolerance.
package com.brirador.base;

import java.math.BigDecimal;

/**
 * Compares quantities and prices as doubles, treating values closer than {@link #TOLERANCE} as
 * equal, so that 99.99999999 shares count as 100.
 */
public class Quant {

	/** Two values closer than this are equal. */
	public static final double TOLERANCE = 0.000001;

	private Quant() {
	}

	public static boolean equals(double a, double b) {
		return Math.abs(a - b) < TOLERANCE;
	}

	public static boolean greater(double a, double b) {
		return a - b >= TOLERANCE;
	}

	public static boolean greaterEquals(double a, double b) {
		return a - b > -TOLERANCE;
	}

	public static boolean less(double a, double b) {
		return b - a >= TOLERANCE;
	}

	public static boolean lessEquals(double a, double b) {
		return b - a > -TOLERANCE;
	}

	/** The quantity rounded to whole shares. */
	public static long roundDoubleQuantity(double quantity) {
		return Math.round(quantity);
	}

	/** The quantity as it is displayed: no decimals for whole shares, e.g. 100.0 gives "100", 12.5 gives "12.5". */
	public static String getDisplayQuantityInString(double quantity) {
		if (equals(quantity, Math.rint(quantity)))
			return Long.toString(Math.round(quantity));
		return BigDecimal.valueOf(quantity).stripTrailingZeros().toPlainString();
	}
}
