// Stand-in for the host: an event about baskets, their symbols or edits of their symbols.
package com.brirador.base;

/**
 * Tells listeners that baskets were added or removed, or that symbols of a basket were added,
 * removed or edited. Parts that don't apply to the event are null.
 */
public class BasketEvent {

	private final Basket basket;
	private final Basket[] baskets;
	private final BasketSymbolStatus[] symbols;
	private final EditBSS[] symbolFieldsEdited;

	public BasketEvent(Basket basket, Basket[] baskets, BasketSymbolStatus[] symbols, EditBSS[] symbolFieldsEdited) {
		this.basket = basket;
		this.baskets = baskets;
		this.symbols = symbols;
		this.symbolFieldsEdited = symbolFieldsEdited;
	}

	/** The basket whose symbols the event is about. */
	public Basket getBasket() {
		return basket;
	}

	/** The baskets added or removed. */
	public Basket[] getBaskets() {
		return baskets;
	}

	/** The symbols added or removed. */
	public BasketSymbolStatus[] getSymbols() {
		return symbols;
	}

	/** The edits of the basket's symbols. */
	public EditBSS[] getSymbolFieldsEdited() {
		return symbolFieldsEdited;
	}
}
