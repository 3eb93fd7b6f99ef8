// Stand-in for the host: an edit of a security-master row, the columns it changes and their new values.
package com.brirador.base;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * An edit of one security-master row, named by its symbol: each setter records one column to
 * change, and the security master applies the recorded changes, in order, to its row.
 */
public class EditSecurity {

	private final String symbol;
	private final List<Consumer<Security>> changes = new ArrayList<>();

	public EditSecurity(String symbol) {
		this.symbol = symbol;
	}

	/** The symbol of the row to edit. */
	public String getSymbol() {
		return symbol;
	}

	/** Applies the recorded changes to the row. */
	public void applyTo(Security security) {
		for (Consumer<Security> change : changes)
			change.accept(security);
	}

	public void setTicker(String ticker) {
		changes.add(s -> s.setTicker(ticker));
	}

	public void setExchange(String exchange) {
		changes.add(s -> s.setExchange(exchange));
	}

	public void setRIC(String ric) {
		changes.add(s -> s.ricCode = ric);
	}

	public void setCUSIP(String cusip) {
		changes.add(s -> s.cusip = cusip);
	}

	public void setSector(String sector) {
		changes.add(s -> s.setSector(sector));
	}

	public void setIndustry(String industry) {
		changes.add(s -> s.setIndustry(industry));
	}

	public void setExchangeRate(double exchangeRate) {
		changes.add(s -> s.setExchangeRate(exchangeRate));
	}

	public void setCurrency(String currency) {
		changes.add(s -> s.setCurrency(currency));
	}

	public void setTickSize(double tickSize) {
		changes.add(s -> s.setTickSize(tickSize));
	}

	public void setPriceMultiplier(double priceMultiplier) {
		changes.add(s -> s.setPriceMultiplier(priceMultiplier));
	}

	public void setMultiplier(double multiplier) {
		changes.add(s -> s.setMultiplier(multiplier));
	}

	public void setLotSize(int lotSize) {
		changes.add(s -> s.setLotSize(lotSize));
	}

	public void setDisplayName(String displayName) {
		changes.add(s -> s.setDisplayName(displayName));
	}

	public void setSecurityType(int securityType) {
		changes.add(s -> s.setSecurityType(securityType));
	}

	/** Changes a custom column of the row. */
	public void setValue(String column, String value) {
		changes.add(s -> s.setValue(column, value));
	}
}
