// Stand-in for the host: a basket, its waves of outbound tickets, its symbols and the client's own (inbound) tickets.
package com.brirador.base;

import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A basket: the client's own (inbound) tickets, the waves of outbound tickets sent for them, and
 * the status of each symbol (by symbol with suffix). Customer, account, strategy and user group
 * are those the basket was created with; those it was created without are taken from the orders
 * added to it: account and side from the first order that has them, customer (SenderCompID) and
 * user group (SenderSubID) from the first client's order that has them. Capacity (agency: Rule80A
 * A) and solicitation (unsolicited: SolicitedFlag, tag 377, N) are those of its first order.
 */
public class Basket {

	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final String id;
	public String customerName = "";
	public String accountNO = "";
	private String strategy = "";
	private String side = "";
	private String userGroup = "";
	private boolean agency;
	private boolean unsolicited;
	private boolean ordersTaken;
	private int algorithmType;
	private double units = 1;
	private final Map<String, String> udfs = new HashMap<String, String>();
	private final Vector<Wave> waves = new Vector<Wave>();
	private final Map<String, BasketSymbolStatus> symbols = new LinkedHashMap<String, BasketSymbolStatus>();
	private final Vector<Ticket> inboundTickets = new Vector<Ticket>();
	private int waveCount;

	public Basket(String basketID) {
		this.id = basketID;
	}

	/**
	 * Creates an index basket of the symbols and keeps it in the basket store: units is the
	 * number of index units, kept as given, and algorithmType the basket's algorithm type.
	 */
	public static Basket createIndexBasket(String basketID, BasketSymbolStatus[] symbols, String customer, String account,
			String strategy, double units, int algorithmType) {
		Basket basket = new Basket(basketID);
		basket.customerName = orElse(customer, "");
		basket.accountNO = orElse(account, "");
		basket.strategy = orElse(strategy, "");
		basket.units = units;
		basket.algorithmType = algorithmType;
		for (BasketSymbolStatus bss : symbols)
			basket.addSymbol(bss);
		ZConnection.getBasketStore().add(basket);
		return basket;
	}

	/**
	 * Sends the orders out as one wave of a basket: the basket that basketInfo names by
	 * "newbasketid" when the store has it, else a new one, kept in the store, with the customer,
	 * account, strategy and user group given and basketInfo as its user-defined columns. Each order
	 * becomes an outbound ticket, kept in the ticket store and found again by its ClOrdID.
	 */
	public static void executeOrders(ZOrder[] orders, String customer, String account, String strategy, String userGroup,
			Map basketInfo) {
		Object named = basketInfo == null ? null : basketInfo.get("newbasketid");
		String basketID = named == null ? "" : named.toString();
		Basket basket = basketID.length() > 0 ? ZConnection.getBasketStore().get(basketID) : null;
		if (basket == null) {
			basket = new Basket(basketID.length() > 0 ? basketID : "ORDERS-" + NEXT_ID.incrementAndGet());
			basket.customerName = orElse(customer, "");
			basket.accountNO = orElse(account, "");
			basket.strategy = orElse(strategy, "");
			basket.userGroup = orElse(userGroup, "");
			ZConnection.getBasketStore().add(basket);
		}
		if (basketInfo != null) {
			for (Object o : basketInfo.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				basket.udfs.put(String.valueOf(e.getKey()), e.getValue() == null ? null : e.getValue().toString());
			}
		}
		Wave wave = basket.newWave();
		for (ZOrder order : orders) {
			basket.send(order, wave);
			Log.notice("Basket", "executeOrders", "sent order " + order.getClOrdID() + " (ticket " + order.TicketID
					+ ", destination " + order.getDestinationName() + ") in basket " + basket.id + " of customer "
					+ basket.customerName + ", account " + basket.accountNO + ", strategy " + basket.strategy);
		}
	}

	public String getID() {
		return id;
	}

	// ---------------------------------------------------------------- attributes

	public String getCustomerName() {
		return customerName;
	}

	public String getAccountNO() {
		return accountNO;
	}

	public String getStrategy() {
		return strategy;
	}

	public String getSide() {
		return side;
	}

	public String getUserGroup() {
		return userGroup;
	}

	/** True when the basket's orders are agency orders (Rule80A A). */
	public boolean isAgency() {
		return agency;
	}

	/** True when the basket's orders were not solicited (SolicitedFlag, tag 377, N). */
	public boolean isUnsolicited() {
		return unsolicited;
	}

	/** The basket's algorithm type (2: pairs), 0 for a plain basket. */
	public int getAlgorithmType() {
		return algorithmType;
	}

	/** A named user-defined column of the basket, "" when not set. */
	public String getUDF(String name) {
		String value = udfs.get(name);
		return value == null ? "" : value;
	}

	/** Takes the attributes the basket lacks from an order added to it. */
	private void takeAttributes(ZOrder order, boolean inbound) {
		if (!ordersTaken) {
			ordersTaken = true;
			agency = "A".equals(order.Rule80A);
			unsolicited = "N".equals(order.getUserDefinedField(377));
		}
		accountNO = orElse(accountNO, order.Account);
		side = orElse(side, order.Side);
		if (inbound) {
			customerName = orElse(customerName, order.SenderCompID);
			userGroup = orElse(userGroup, order.SenderSubID);
		}
	}

	private static String orElse(String value, String other) {
		return value != null && value.length() > 0 ? value : other == null ? "" : other;
	}

	// ---------------------------------------------------------------- symbols

	/** The status of every symbol of the basket. */
	public Vector getStatusSymbols() {
		return new Vector<BasketSymbolStatus>(symbols.values());
	}

	/** The status of a symbol (with suffix), or null when the basket doesn't hold it. */
	public BasketSymbolStatus getSymbol(String symbol) {
		return symbols.get(symbol);
	}

	public boolean containsSymbol(String symbol) {
		return symbols.containsKey(symbol);
	}

	/** Adds a symbol to the basket, in place of one of the same symbol. */
	public void addSymbol(BasketSymbolStatus bss) {
		bss.basket = this;
		symbols.put(bss.getSymbol(), bss);
	}

	/** Applies an edit to the symbol it names; an edit of a symbol the basket doesn't hold changes nothing. */
	public void edit(EditBSS edit) {
		BasketSymbolStatus bss = symbols.get(edit.symbol);
		if (bss != null)
			bss.edit(edit);
	}

	private BasketSymbolStatus symbolOf(Ticket ticket) {
		BasketSymbolStatus bss = symbols.get(ticket.getSymbol());
		if (bss == null) {
			bss = new BasketSymbolStatus(ticket.getSymbol(), 0, Double.NaN, 0);
			bss.takeColumns(id);
			addSymbol(bss);
		}
		return bss;
	}

	// ---------------------------------------------------------------- tickets

	/**
	 * Adds an outbound ticket: to the wave its order names, else to the basket's current wave; the
	 * ticket's parent becomes that wave, the order carries its ID, and its symbol's status takes it.
	 */
	public void addTicket(Ticket ticket) {
		Wave wave = waveFor(ticket.getOrder().getWaveID());
		ticket.getOrder().WaveID = wave.getID();
		add(ticket, wave);
	}

	/** Adds a client's own ticket: its symbol's status takes it, and its quantity adds to the symbol's. */
	public void addInboundTicket(Ticket ticket) {
		ticket.basket = this;
		inboundTickets.add(ticket);
		symbolOf(ticket).addInboundTicket(ticket);
		takeAttributes(ticket.getOrder(), true);
	}

	/**
	 * The client's own ticket with the ID; for the ID of an outbound ticket of the basket, the
	 * client's ticket for that ticket's symbol. Null when there is none.
	 */
	public Ticket getInboundTicket(String ticketID) {
		for (Ticket t : inboundTickets) {
			if (t.getID().equals(ticketID))
				return t;
		}
		for (Wave wave : waves) {
			for (Ticket t : wave.tickets) {
				if (t.getID().equals(ticketID))
					return getInboundTicketBySymbol(t.getSymbol());
			}
		}
		return null;
	}

	/** The client's own ticket for the symbol (with suffix), or null. */
	public Ticket getInboundTicketBySymbol(String symbol) {
		BasketSymbolStatus bss = symbols.get(symbol);
		return bss == null ? null : bss.getInboundTicket();
	}

	/** The client's own tickets for the symbol (with suffix), none when the basket doesn't hold it. */
	public Vector<Ticket> getInboundTicketsBySymbol(String symbol) {
		BasketSymbolStatus bss = symbols.get(symbol);
		return bss == null ? new Vector<Ticket>() : bss.getInboundTickets();
	}

	// ---------------------------------------------------------------- waves

	/** A new wave ID: the basket ID, a dot and the wave's number (translators read the number after the last dot). */
	public String getNewWaveID() {
		return id + "." + (++waveCount);
	}

	/** Sends the order out in a new wave of the basket (see {@link #executeOrders}). */
	public void executeWave(ZOrder order) {
		send(order, newWave());
	}

	private Wave newWave() {
		Wave wave = new Wave(getNewWaveID(), this);
		waves.add(wave);
		return wave;
	}

	private Wave waveFor(String waveID) {
		if (waveID != null && waveID.length() > 0) {
			for (Wave wave : waves) {
				if (wave.getID().equals(waveID))
					return wave;
			}
			Wave wave = new Wave(waveID, this);
			waves.add(wave);
			return wave;
		}
		return waves.isEmpty() ? newWave() : waves.lastElement();
	}

	private void add(Ticket ticket, Wave wave) {
		wave.add(ticket);
		symbolOf(ticket).addTicket(ticket);
		takeAttributes(ticket.getOrder(), false);
	}

	/**
	 * An order sent in a wave: an outbound ticket (ID: the basket ID and the ClOrdID, when the
	 * order has none), kept in the ticket store and found again by its ClOrdID.
	 */
	private void send(ZOrder order, Wave wave) {
		if (order.TicketID == null || order.TicketID.length() == 0)
			order.TicketID = id + "." + order.getClOrdID();
		order.WaveID = wave.getID();
		Ticket ticket = new Ticket(order);
		add(ticket, wave);
		ZConnection.getTicketStore().add(ticket);
		TicketIDMapper.getInstance().putOutboundOrderTicketID(order.getClOrdID(), order.TicketID);
	}
}
