// Stand-in for the host: a listener for the host's system events on baskets.
package com.portware.events;

import com.brirador.base.BasketEvent;

/**
 * Told of the changes to the host's baskets. Each handler does nothing here; a listener overrides
 * the ones it needs.
 */
public class SystemEventListener {

	/** Baskets were added. */
	public void handleBasketAdded(BasketEvent basketEvent) {
	}

	/** Baskets were removed. */
	public void handleBasketRemoved(BasketEvent basketEvent) {
	}

	/** Symbols were added to a basket. */
	public void handleBasketSymbolAdded(BasketEvent basketEvent) {
	}

	/** Symbols were removed from a basket. */
	public void handleBasketSymbolRemoved(BasketEvent basketEvent) {
	}

	/** Fields of symbols of a basket were edited. */
	public void handleBasketSymbolEdited(BasketEvent basketEvent) {
	}
}
