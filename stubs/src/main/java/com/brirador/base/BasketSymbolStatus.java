// Stand-in for the host: one symbol of a basket, with its inbound and outbound tickets.
package com.brirador.base;

import com.brirador.message.ZOrder;
import com.brirador.utils.HostData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;

/**
 * One symbol of a basket: the quantity the basket is to trade in it (the clients' orders for it, or
 * the quantity it was created with), the client's own (inbound) tickets for it and the outbound
 * tickets sent for it. Its account, currency, strike price and user group are those of its first
 * order (a client's order before an outbound one); the user group and the named user-defined
 * columns (UDF1, UDF2 ...) can be edited ({@link Basket#edit}).
 */
public class BasketSymbolStatus {

	private final String symbol;
	private double quantity;
	private final double price;
	private final int type;
	Basket basket;
	private final Vector<Ticket> inboundTickets = new Vector<Ticket>();
	private final Vector<Ticket> outboundTickets = new Vector<Ticket>();
	private String userGroup;
	private final Map<String, String> udfs = new HashMap<String, String>();

	BasketSymbolStatus(String symbol, double quantity, double price, int type) {
		this.symbol = symbol;
		this.quantity = quantity;
		this.price = price;
		this.type = type;
	}

	/**
	 * A symbol to add to a basket, with the quantity the basket is to trade and its price; the
	 * type is kept as given.
	 */
	public static BasketSymbolStatus createBasketSymbolStatus(String symbol, double quantity, double price, int type) {
		return new BasketSymbolStatus(symbol, quantity, price, type);
	}

	/** The symbol with its suffix. */
	public String getSymbol() {
		return symbol;
	}

	public Basket getBasket() {
		return basket;
	}

	public String getBasketID() {
		return basket == null ? null : basket.getID();
	}

	/** The first of the client's own tickets for the symbol, or null. */
	public Ticket getInboundTicket() {
		return inboundTickets.isEmpty() ? null : inboundTickets.firstElement();
	}

	/** The client's own tickets for the symbol. */
	public Vector<Ticket> getInboundTickets() {
		return new Vector<Ticket>(inboundTickets);
	}

	/** The quantity not yet sent out: the symbol's quantity less what its outbound tickets filled or still work. */
	public double getOpenQuantity() {
		double sent = 0;
		for (Ticket t : outboundTickets)
			sent += t.getCumQuantity() + t.getLeavesQuantity();
		return Math.max(0, quantity - sent);
	}

	public double getOpenShares() {
		return getOpenQuantity();
	}

	public String getAccount() {
		String account = fromFirstOrder(o -> o.Account);
		return account.length() > 0 || basket == null ? account : basket.getAccountNO();
	}

	public String getCurrency() {
		return fromFirstOrder(o -> o.Currency);
	}

	public double getStrikePrice() {
		ZOrder o = firstOrder();
		return o == null ? Double.NaN : o.StrikePrice;
	}

	/** The user group that owns the symbol: as edited, else the SenderSubID of its first order, else the basket's. */
	public String getUserGroup() {
		if (userGroup != null)
			return userGroup;
		String group = fromFirstOrder(o -> o.SenderSubID);
		return group.length() > 0 || basket == null ? group : basket.getUserGroup();
	}

	/** A named user-defined column of the symbol (UDF1, UDF2, PBNAME ...), "" when not set. */
	public String getUDF(String name) {
		String value = udfs.get(name);
		return value == null ? "" : value;
	}

	public String getUserDefinedField1() {
		return getUDF("UDF1");
	}

	public String getUserDefinedField2() {
		return getUDF("UDF2");
	}

	/** A client's own ticket for the symbol: its quantity adds to the symbol's. */
	void addInboundTicket(Ticket ticket) {
		inboundTickets.add(ticket);
		double qty = ticket.getOrderQuantity();
		if (!Double.isNaN(qty))
			quantity += qty;
	}

	void addTicket(Ticket ticket) {
		outboundTickets.add(ticket);
	}

	/**
	 * Takes the user-defined columns the host holds for this symbol of the basket (typed in or
	 * imported with the basket), from stubs/data/basket-symbols.csv: basketID,symbol,column,value.
	 */
	void takeColumns(String basketID) {
		File file = HostData.file("basket-symbols.csv");
		if (!file.exists())
			return;
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split(",", 4);
				if (f.length == 4 && !f[0].startsWith("#") && f[0].trim().equals(basketID) && f[1].trim().equals(symbol))
					udfs.put(f[2].trim(), f[3].trim());
			}
		} catch (IOException e) {
			System.err.println("BasketSymbolStatus: cannot read " + file + ": " + e);
		}
	}

	/** Applies the fields an edit sets. */
	void edit(EditBSS edit) {
		if (edit.userGroup != null)
			userGroup = edit.userGroup;
		if (edit.udf2 != null)
			udfs.put("UDF2", edit.udf2);
	}

	private ZOrder firstOrder() {
		if (!inboundTickets.isEmpty())
			return inboundTickets.firstElement().getOrder();
		return outboundTickets.isEmpty() ? null : outboundTickets.firstElement().getOrder();
	}

	private String fromFirstOrder(Function<ZOrder, String> field) {
		ZOrder o = firstOrder();
		String value = o == null ? null : field.apply(o);
		return value == null ? "" : value;
	}
}
