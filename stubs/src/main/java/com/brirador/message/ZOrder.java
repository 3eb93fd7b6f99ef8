// Stand-in for the host: a new order (FIX 35=D), the first message of a ticket.
package com.brirador.message;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

public class ZOrder extends OrderMessage {
	private static final DateTimeFormatter FIX_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HH:mm:ss.SSS");
	private static final AtomicLong NEXT_CL_ORD_ID = new AtomicLong();
	private static final String CL_ORD_ID_PREFIX = Long.toString(System.currentTimeMillis(), 36).toUpperCase();

	public double DiscretionOffset = Double.NaN;
	public String EffectiveTime = "";
	public double PrevClosePx = Double.NaN;
	public String ProcessCode = "";
	public String QuoteID = "";

	public ZOrder() {
	}

	/** An order read from a FIX line of tag=value fields separated by delim. */
	public ZOrder(String raw, String delim) {
		parse(raw, delim);
	}

	/**
	 * A new order the host books itself (e.g. for an unsolicited fill), with a ClOrdID of its own
	 * and TransactTime now.
	 */
	public static ZOrder createOrder(String symbolWithSuffix, String side, double quantity, String ordType,
			double price, String timeInForce, int handlInst, String destinationName) {
		ZOrder order = new ZOrder();
		order.setSymbolWithSuffix(symbolWithSuffix);
		order.Side = side;
		order.OrderQty = quantity;
		order.OrdType = ordType;
		order.Price = price;
		order.TimeInForce = timeInForce;
		order.HandlInst = Integer.toString(handlInst);
		order.setDestinationName(destinationName);
		order.ClOrdID = CL_ORD_ID_PREFIX + "-" + NEXT_CL_ORD_ID.incrementAndGet();
		order.TransactTime = ZonedDateTime.now(ZoneOffset.UTC).format(FIX_TIME);
		return order;
	}

	/** Buy and buy minus (FIX Side 1 and 3). */
	public static boolean isBuy(String side) {
		return "1".equals(side) || "3".equals(side);
	}

	/** Market and market on close (FIX OrdType 1 and 5). */
	public static boolean isMarket(String ordType) {
		return "1".equals(ordType) || "5".equals(ordType);
	}

	/** Order types that carry a limit price: limit, stop limit, limit or better, limit on close. */
	public static boolean isLimit(String ordType) {
		return "2".equals(ordType) || "4".equals(ordType) || "7".equals(ordType) || "B".equals(ordType);
	}

	/** A US exchange-listed symbol: a root of one to three letters (suffix after the first dot or space ignored). */
	public static boolean isListed(String symbol) {
		int length = root(symbol).length();
		return length > 0 && length <= 3;
	}

	/** A US over-the-counter (NASDAQ) symbol: a root of four letters or more. */
	public static boolean isOTC(String symbol) {
		return root(symbol).length() >= 4;
	}

	private static String root(String symbol) {
		if (symbol == null) {
			return "";
		}
		String s = symbol.trim();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '.' || c == ' ' || c == '/') {
				return s.substring(0, i);
			}
		}
		return s;
	}
}
