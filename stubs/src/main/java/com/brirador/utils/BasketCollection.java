// Stand-in for the host: a store of baskets by basket ID.
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's baskets, by basket ID, in the order they were added. Callers that iterate values()
 * lock the collection while they do.
 */
public class BasketCollection {

	private final Map<String, Basket> baskets = new LinkedHashMap<String, Basket>();

	/** Keeps the basket under its ID, replacing one kept under the same ID. */
	public synchronized void add(Basket basket) {
		baskets.put(basket.getID(), basket);
	}

	/** The basket with the ID, or null. */
	public synchronized Basket get(String basketID) {
		return basketID == null ? null : baskets.get(basketID);
	}

	/** The baskets kept, in the order they were added. */
	public synchronized Collection<Basket> values() {
		return new ArrayList<Basket>(baskets.values());
	}

	/** A collection of the baskets that can still be traded: those with quantity open on some symbol. */
	public synchronized BasketCollection getTradeable() {
		BasketCollection tradeable = new BasketCollection();
		for (Basket basket : baskets.values()) {
			for (Object symbol : basket.getStatusSymbols()) {
				if (((BasketSymbolStatus) symbol).getOpenQuantity() > 0) {
					tradeable.add(basket);
					break;
				}
			}
		}
		return tradeable;
	}
}
