// Stand-in for the host: the start, which does the host's part for one destination and its translator.
package com.brirador.server;

import com.brirador.base.Allocation;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.config.AbstractTranslator;
import com.brirador.message.*;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.HostDatabase;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Loads a translator by class name, the way the host does for a destination, and passes it each FIX
 * message read from files or standard input, one a line (tag=value fields separated by | or SOH).
 * Prints what each hook returned as one FIX line (| between fields), "dropped" where it returned
 * null, or "threw" with the exception. A line that starts with "inbound " is a client's own order:
 * it is kept as an inbound ticket of the run's basket and is not translated.
 * <p>
 * Usage: TranslatorHost TranslatorClass destination [file ...]
 */
public class TranslatorHost {

	private static final String SOH = "\u0001";
	private static final String INBOUND = "inbound ";

	private static final Map<String, Class<? extends Message>> TYPES = new HashMap<>();
	static {
		TYPES.put("D", ZOrder.class);
		TYPES.put("G", OrderReplace.class);
		TYPES.put("F", OrderCancel.class);
		TYPES.put("8", Execution.class);
		TYPES.put("9", CancelReject.class);
		TYPES.put("6", IOI.class);
		TYPES.put("H", OrderStatus.class);
		TYPES.put("Q", DKTrade.class);
		TYPES.put("E", OrderList.class);
		TYPES.put("J", Allocation.class);
		TYPES.put("P", AllocationAck.class);
		TYPES.put("K", ListCancelRequest.class);
		TYPES.put("L", ListExecute.class);
		TYPES.put("N", ListStatus.class);
		TYPES.put("M", ListStatusRequest.class);
		TYPES.put("m", ListStrikePrice.class);
		TYPES.put("B", News.class);
		TYPES.put("C", Email.class);
		TYPES.put("7", Advertisement.class);
		TYPES.put("S", QuoteMessage.class);
		TYPES.put("R", QuoteRequest.class);
		TYPES.put("3", RejectMessage.class);
		TYPES.put("T", SettlementInstructions.class);
		TYPES.put("k", BidRequest.class);
		TYPES.put("l", BidResponse.class);
	}

	private final AbstractTranslator translator;
	private final String destination;
	// The run's one basket, as a user creates it: its strategy (which translators map, e.g. to a
	// locate broker) is the system property host.basket.strategy, none by default; its customer,
	// account and user group come from its orders.
	private final Basket basket = Basket.createIndexBasket("BASKET-1", new BasketSymbolStatus[0], "", "",
			System.getProperty("host.basket.strategy", ""), 1, 0);
	private final PrintStream out;
	private int ticketCount;
	// The outbound ticket that each client's order was sent on as, by the client's ticket ID.
	private final Map<String, String> sentOn = new HashMap<>();
	// The order that a raw-line listener took from the line in hand and handed on, as it came back.
	private Message taken;

	public TranslatorHost(String translatorName, String destination, PrintStream out) throws Exception {
		// The host's database is up before any translator: some open their own JDBC connection to it.
		HostDatabase.open();
		this.translator = (AbstractTranslator) loadClass(translatorName).getDeclaredConstructor().newInstance();
		this.destination = destination;
		this.out = out;
		ZConnection.getBasketStore().add(basket);
		ZConnection.getInstance().setHost(this);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: TranslatorHost TranslatorClass destination [file ...]");
			System.exit(2);
		}
		TranslatorHost host = new TranslatorHost(args[0], args[1], System.out);
		if (args.length == 2)
			host.run(new BufferedReader(new InputStreamReader(System.in)));
		for (int i = 2; i < args.length; i++) {
			try (BufferedReader in = new BufferedReader(new FileReader(args[i]))) {
				host.run(in);
			}
		}
		// A translator may have started threads of its own that would keep the run from ending: the
		// run ends once they have handled what they were handed.
		host.awaitIdleThreads();
		System.exit(0);
	}

	/**
	 * Waits, 10 seconds at most, until the translator's own threads have handled what they were
	 * handed: the queues in the translator's fields are empty and the other threads that would keep
	 * the run from ending all wait, in two checks in a row, 50 ms apart.
	 */
	void awaitIdleThreads() throws Exception {
		for (int idle = 0, checks = 0; idle < 2 && checks < 200; checks++) {
			Thread.sleep(50);
			idle = busy() ? 0 : idle + 1;
		}
	}

	private boolean busy() throws IllegalAccessException {
		for (Class<?> c = translator.getClass(); c != null; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields()) {
				Object queue = field.trySetAccessible() ? field.get(translator) : null;
				if (queue instanceof BlockingQueue && !((BlockingQueue<?>) queue).isEmpty())
					return true;
			}
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t != Thread.currentThread() && !t.isDaemon() && t.getState() != Thread.State.WAITING
					&& t.getState() != Thread.State.TIMED_WAITING)
				return true;
		return false;
	}

	/** A simple name is looked up in com.brirador.config, then in com.brirador.config.inbound. */
	static Class<?> loadClass(String name) throws ClassNotFoundException {
		if (name.indexOf('.') >= 0)
			return Class.forName(name);
		try {
			return Class.forName("com.brirador.config." + name);
		} catch (ClassNotFoundException e) {
			return Class.forName("com.brirador.config.inbound." + name);
		}
	}

	public void run(BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#"))
				out.println(process(line));
		}
	}

	/** Handles one FIX line and returns what the run prints for it. */
	public String process(String line) {
		boolean inbound = line.startsWith(INBOUND);
		if (inbound)
			line = line.substring(INBOUND.length()).trim();
		String delim = line.contains(SOH) ? SOH : "|";
		String msgType = msgType(line, delim);
		try {
			Class<? extends Message> type = TYPES.getOrDefault(msgType, CustomMessage.class);
			Message msg = type.getConstructor(String.class, String.class).newInstance(line, delim);
			msg.setDestinationName(destination);
			msg.setBasketID(basket.getID());
			if (inbound)
				return keepInbound((ZOrder) msg);
			taken = null;
			Message result = ZConnection.getInstance().fireRawString(msgType, line.replace(delim, SOH)) ? taken : translate(msg);
			return result == null ? "dropped (null)" : result.toRawString().replace(SOH, "|");
		} catch (Throwable e) {
			Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
			cause.printStackTrace();
			return "threw " + cause;
		}
	}

	private static String msgType(String line, String delim) {
		for (String field : line.split(java.util.regex.Pattern.quote(delim)))
			if (field.startsWith("35="))
				return field.substring(3);
		return "";
	}

	/**
	 * A message from the destination that is handed in through ZConnection: it goes through the
	 * translator as a line of the run does; returns what came back.
	 */
	public Message incoming(Message msg) throws Exception {
		msg.setDestinationName(destination);
		msg.setBasketID(basket.getID());
		return translate(msg);
	}

	/** The order that a raw-line listener, having taken the line in hand, hands on: handled the normal way, its result is the line's. */
	public void take(ZOrder order) throws Exception {
		taken = incoming(order);
	}

	/**
	 * A client's own order: kept in the basket and the inbound store. In a run from a client, the
	 * host sends it on as an outbound order of a ticket of its own, which the mapper maps back to it.
	 */
	private String keepInbound(ZOrder order) {
		order.TicketID = "IN" + (++ticketCount);
		Ticket ticket = new Ticket(order);
		basket.addInboundTicket(ticket);
		ZConnection.getInboundTicketStore().add(ticket);
		TicketIDMapper.getInstance().putInboundOrderTicketID(order.getClOrdID(), order.TicketID);
		if (ZConnection.getInstance().getRemoteTable().containsInboundDestination(destination)) {
			String sentID = keepOutbound((ZOrder) order.copy());
			TicketIDMapper.getInstance().putInboundOrderTicketID(sentID, order.TicketID);
			sentOn.put(order.TicketID, sentID);
		}
		return "kept inbound ticket " + order.TicketID;
	}

	/** An order the host sends: kept as a ticket of the run's basket and the ticket store; returns its ticket ID. */
	private String keepOutbound(ZOrder order) {
		order.TicketID = "T" + (++ticketCount);
		Ticket ticket = new Ticket(order);
		basket.addTicket(ticket);
		ZConnection.getTicketStore().add(ticket);
		return order.TicketID;
	}

	/**
	 * Calls the hook for the message's type. To an outbound destination, an order is kept as a
	 * ticket of the run's basket, found again by the ClOrdIDs it goes out with, and its replaces,
	 * cancels and executions are recorded on it; from an inbound destination (a client, as the
	 * remote table says), the translated order is kept as an inbound ticket. Replaces, cancels and
	 * the other ticket messages carry the ticket ID that their OrigClOrdID or ClOrdID maps to; a DK
	 * from a client, the ID of the outbound ticket that its order was sent on as.
	 */
	private Message translate(Message msg) throws Exception {
		boolean fromClient = ZConnection.getInstance().getRemoteTable().containsInboundDestination(destination);
		if (msg instanceof ZOrder) {
			ZOrder order = (ZOrder) msg;
			if (fromClient) {
				keepInbound(order);
				return translator.setOrderSpecificData(order);
			}
			TicketIDMapper.getInstance().putOutboundOrderTicketID(order.getClOrdID(), keepOutbound(order));
			// The host hands the translator its stored order, not a copy: what a translator writes on it
			// before copying (tags read back on its executions and cancels) stays on the ticket's order.
			return mapped(translator.setOrderSpecificData(order));
		}
		Ticket ticket = null;
		if (msg instanceof TicketMessage) {
			TicketMessage ticketMsg = (TicketMessage) msg;
			String ticketID = ticketID(ticketMsg.getIncomingTicketIdMapKey(), fromClient);
			if (ticketID != null)
				ticketMsg.TicketID = ticketID;
			ticket = (fromClient ? ZConnection.getInboundTicketStore() : ZConnection.getTicketStore()).get(ticketMsg.TicketID);
			// A message of an outbound ticket belongs to the wave its order was sent in.
			if (ticket != null && (ticketMsg.WaveID == null || ticketMsg.WaveID.length() == 0))
				ticketMsg.WaveID = ticket.getOrder().WaveID;
			// A DK from a client carries the ID of the outbound ticket its order was sent on as.
			if (msg instanceof DKTrade && fromClient && sentOn.containsKey(ticketMsg.TicketID))
				ticketMsg.TicketID = sentOn.get(ticketMsg.TicketID);
		}
		if (msg instanceof OrderReplace) {
			// The replace's own ClOrdID finds the ticket again, for a later replace or cancel that names it.
			if (ticket != null && fromClient)
				TicketIDMapper.getInstance().putInboundOrderTicketID(msg.getClOrdID(), ticket.getID());
			else if (ticket != null)
				TicketIDMapper.getInstance().putOutboundOrderTicketID(msg.getClOrdID(), ticket.getID());
			Message result = mapped(translator.setOrderReplaceSpecificData((OrderReplace) msg));
			if (ticket != null && !fromClient)
				ticket.replace((OrderReplace) msg);
			return result;
		}
		if (msg instanceof OrderCancel) {
			Message result = mapped(translator.setOrderCancelSpecificData((OrderCancel) msg));
			if (ticket != null && !fromClient)
				ticket.cancel((OrderCancel) msg);
			return result;
		}
		if (msg instanceof Execution) {
			TicketMessage result = translator.setExecutionSpecificData((Execution) msg);
			Ticket executed = result instanceof Execution ? ZConnection.getTicketStore().get(((Execution) result).TicketID) : null;
			if (executed != null && !fromClient)
				executed.execute((Execution) result);
			return result;
		}
		if (msg instanceof CancelReject) {
			// The ticket records the reject: the cancel or replace it refuses is no longer pending.
			CancelReject result = translator.setCancelRejectSpecificData((CancelReject) msg);
			Ticket rejected = result == null ? null : ZConnection.getTicketStore().get(result.TicketID);
			if (rejected != null && !fromClient)
				rejected.execute(result);
			return result;
		}
		if (msg instanceof OrderStatus)
			return translator.setOrderStatusSpecificData((OrderStatus) msg);
		if (msg instanceof IOI)
			return translator.setIOISpecificData((IOI) msg);
		if (msg instanceof DKTrade)
			return translator.setDKTradeSpecificData((DKTrade) msg);
		if (msg instanceof OrderList)
			return translator.setOrderListSpecificData((OrderList) msg);
		if (msg instanceof Allocation)
			return translator.setAllocationSpecificData((Allocation) msg);
		if (msg instanceof AllocationAck)
			return translator.setAllocationAckSpecificData((AllocationAck) msg);
		if (msg instanceof ListCancelRequest)
			return translator.setListCancelRequestSpecificData((ListCancelRequest) msg);
		if (msg instanceof ListExecute)
			return translator.setListExecuteSpecificData((ListExecute) msg);
		if (msg instanceof ListStatus)
			return translator.setListStatusSpecificData((ListStatus) msg);
		if (msg instanceof ListStatusRequest)
			return translator.setListStatusRequestSpecificData((ListStatusRequest) msg);
		if (msg instanceof ListStrikePrice)
			return translator.setListStrikePriceSpecificData((ListStrikePrice) msg);
		if (msg instanceof News)
			return translator.setNewsSpecificData((News) msg);
		if (msg instanceof Email)
			return translator.setEmailSpecificData((Email) msg);
		if (msg instanceof Advertisement)
			return translator.setAdvertisementSpecificData((Advertisement) msg);
		if (msg instanceof QuoteMessage)
			return translator.setQuoteMessageSpecificData((QuoteMessage) msg);
		if (msg instanceof QuoteRequest)
			return translator.setQuoteRequestSpecificData((QuoteRequest) msg);
		if (msg instanceof RejectMessage)
			return translator.setRejectMessageSpecificData((RejectMessage) msg);
		if (msg instanceof SettlementInstructions)
			return translator.setSettlementInstructionsSpecificData((SettlementInstructions) msg);
		if (msg instanceof BidRequest)
			return translator.setBidRequestSpecificData((BidRequest) msg);
		if (msg instanceof BidResponse)
			return translator.setBidResponseSpecificData((BidResponse) msg);
		if (msg instanceof CustomMessage)
			return translator.setCustomMessageSpecificData((CustomMessage) msg);
		return translator.setMessageSpecificData(msg);
	}

	/** The ticket that a map key names, among the run's inbound or outbound tickets first as the destination is. */
	private static String ticketID(String key, boolean fromClient) {
		TicketIDMapper mapper = TicketIDMapper.getInstance();
		String outbound = mapper.getOutboundOrderTicketID(key);
		String inbound = mapper.getInboundOrderTicketID(key);
		return fromClient ? (inbound != null ? inbound : outbound) : (outbound != null ? outbound : inbound);
	}

	/** The ClOrdID that an outgoing message goes out with finds its ticket again. */
	private static Message mapped(TicketMessage sent) {
		if (sent != null && sent.TicketID != null && sent.getClOrdID() != null)
			TicketIDMapper.getInstance().putOutboundOrderTicketID(sent.getClOrdID(), sent.TicketID);
		return sent;
	}
}
