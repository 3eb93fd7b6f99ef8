// Stand-in for the host: the new terms of an order that a ticket replaces it with.
package com.brirador.base;

/**
 * The terms a ticket's order is replaced with ({@link Ticket#replace}): order type, price and,
 * when set, quantity. The flags are the caller's replace options, kept as given.
 */
public class ReplaceData {

	final String ordType;
	final int flags;
	final double price;
	double orderQty = Double.NaN;

	public ReplaceData(String ordType, int flags, double price) {
		this.ordType = ordType;
		this.flags = flags;
		this.price = price;
	}

	public void setOrderQty(double orderQty) {
		this.orderQty = orderQty;
	}
}
