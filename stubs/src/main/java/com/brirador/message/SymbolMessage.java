// Stand-in for the host: a ticket message about one instrument, with the instrument and the order's identifying fields.
package com.brirador.message;

public abstract class SymbolMessage extends TicketMessage {
	public String Symbol = "";
	public String SymbolSfx = "";
	public String SecurityID = "";
	public String IDSource = "";
	public String SecurityType = "";
	public String SecurityExchange = "";
	public String SecurityDesc = "";
	public String Issuer = "";
	public String MaturityMonthYear = "";
	public String MaturityDay = "";
	public int PutOrCall = -1;
	public double StrikePrice = Double.NaN;

	public String Side = "";
	public double OrderQty = Double.NaN;
	public double CashOrderQty = Double.NaN;
	public double Price = Double.NaN;
	public String Account = "";
	public String ClientID = "";
	public String ExecBroker = "";
	public String ListID = "";
	public String OrderID = "";
	public String OrigClOrdID = "";
	public String TransactTime = "";

	public String getSymbol() {
		return Symbol;
	}

	public void setSymbol(String symbol) {
		Symbol = symbol;
	}

	public String getSymbolSfx() {
		return SymbolSfx;
	}

	public void setSymbolSfx(String symbolSfx) {
		SymbolSfx = symbolSfx;
	}

	/** Symbol and suffix joined by a dot ("BRK.B"), or the symbol alone when there is no suffix. */
	public String getSymbolWithSuffix() {
		if (SymbolSfx == null || SymbolSfx.length() == 0) {
			return Symbol;
		}
		return Symbol + "." + SymbolSfx;
	}

	/** Splits at the last dot into symbol and suffix; without a dot the suffix is cleared. */
	public void setSymbolWithSuffix(String symbolWithSuffix) {
		int dot = symbolWithSuffix.lastIndexOf('.');
		if (dot < 0) {
			Symbol = symbolWithSuffix;
			SymbolSfx = "";
		} else {
			Symbol = symbolWithSuffix.substring(0, dot);
			SymbolSfx = symbolWithSuffix.substring(dot + 1);
		}
	}

	public String getSide() {
		return Side;
	}

	public double getOrderQuantity() {
		return OrderQty;
	}

	public double getOrderQty() {
		return OrderQty;
	}

	public void setOrderQty(double orderQty) {
		OrderQty = orderQty;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getOrigClOrdID() {
		return OrigClOrdID;
	}

	public void setOrigClOrdID(String origClOrdID) {
		OrigClOrdID = origClOrdID;
	}

	public String getTransactTime() {
		return TransactTime;
	}
}
