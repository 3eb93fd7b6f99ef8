// Stand-in for the host: a security-master row, its standard columns and its custom data.
package com.brirador.base;

import java.util.Map;
import java.util.TreeMap;

/**
 * One row of the security master: the symbol (with its suffix, e.g. "VOD.L"), its identifiers,
 * listing and trading data, and the custom columns of the row (SEDOL, ISIN, ...), read by name.
 * Text columns start empty, so that rows can be compared field by field.
 */
public class Security {

	public String symbol;
	public String cusip = "";
	public String ricCode = "";
	public String tickerSymbol = "";
	public String exchange = "";
	public int securityType;

	private String currency = "";
	private String displayName = "";
	private String sector = "";
	private String industry = "";
	private double exchangeRate = 1.0;
	private double tickSize;
	private int lotSize;
	private double multiplier = 1.0;
	private double priceMultiplier = 1.0;
	private boolean natural = true;
	private final Map<String, String> customData = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	/** A row whose symbol is set afterwards. */
	public Security() {
		this("");
	}

	public Security(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getCusip() {
		return cusip;
	}

	public String getRIC() {
		return ricCode;
	}

	public String getTickerSymbol() {
		return tickerSymbol;
	}

	public void setTicker(String ticker) {
		this.tickerSymbol = ticker;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public int getSecurityType() {
		return securityType;
	}

	public void setSecurityType(int securityType) {
		this.securityType = securityType;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public double getTickSize() {
		return tickSize;
	}

	/** The tick size that applies at the price: a row holds one tick size, for every price. */
	public double getTickSize(double price) {
		return tickSize;
	}

	public void setTickSize(double tickSize) {
		this.tickSize = tickSize;
	}

	public int getLotSize() {
		return lotSize;
	}

	public void setLotSize(int lotSize) {
		this.lotSize = lotSize;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(double multiplier) {
		this.multiplier = multiplier;
	}

	public double getPriceMultiplier() {
		return priceMultiplier;
	}

	public void setPriceMultiplier(double priceMultiplier) {
		this.priceMultiplier = priceMultiplier;
	}

	/** False for an artificial security, one the host made up rather than read from its data. */
	public boolean isNatural() {
		return natural;
	}

	/** Set by the security master: false marks an artificial security. */
	public void setNatural(boolean natural) {
		this.natural = natural;
	}

	/** The custom columns of the row, by column name (names match ignoring case). */
	public Map<String, String> getCustomDataMap() {
		return customData;
	}

	/**
	 * The value of a column: a custom column (e.g. "SEDOL"), else one of the standard columns
	 * SYMBOL, CUSIP, RIC, TICKER, EXCHANGE, CURRENCY. Null when the row has no such column.
	 */
	public String getValue(String column) {
		if (column == null)
			return null;
		String value = customData.get(column);
		if (value != null)
			return value;
		switch (column.toUpperCase()) {
		case "SYMBOL":
			return symbol;
		case "CUSIP":
			return cusip;
		case "RIC":
			return ricCode;
		case "TICKER":
			return tickerSymbol;
		case "EXCHANGE":
			return exchange;
		case "CURRENCY":
			return currency;
		default:
			return null;
		}
	}

	/** Sets a custom column of the row. */
	public void setValue(String column, String value) {
		customData.put(column, value);
	}
}
