// Stand-in for the host: a pair of a major currency and its minor unit, with the rate between them.
package com.portware.currency.data;

/**
 * A major currency, its minor unit and the rate: how many minor units make one major (GBP, GBp, 100).
 */
public class CurrencyData {

	private final String majorCurrency;
	private final String minorCurrency;
	private final double rate;

	public CurrencyData(String majorCurrency, String minorCurrency, double rate) {
		this.majorCurrency = majorCurrency;
		this.minorCurrency = minorCurrency;
		this.rate = rate;
	}

	public String getMajorCurrency() {
		return majorCurrency;
	}

	public String getMinorCurrency() {
		return minorCurrency;
	}

	public double getRate() {
		return rate;
	}
}
