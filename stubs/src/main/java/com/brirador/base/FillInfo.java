// Stand-in for the host: the price and quantity of one fill on a ticket.
package com.brirador.base;

/**
 * The price and quantity of one fill on a ticket, as a bust or correction refers to it.
 */
public class FillInfo {

	private final double price;
	private final double quantity;

	public FillInfo(double price, double quantity) {
		this.price = price;
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public double getQuantity() {
		return quantity;
	}
}
