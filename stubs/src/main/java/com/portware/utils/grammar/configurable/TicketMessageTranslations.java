// Stand-in for the host: the configured translation steps for an order-related message type.
package com.portware.utils.grammar.configurable;

/**
 * Steps for a message that belongs to an order ticket (orders, replaces, cancels, status
 * requests, executions, cancel rejects), which also tell whether they change the symbol.
 */
public class TicketMessageTranslations extends MessageTranslations {

	private static final long serialVersionUID = 1L;

	private static final int SYMBOL = 55;
	private static final int SYMBOL_SFX = 65;

	TicketMessageTranslations(String messageType, boolean destinationInbound) {
		super(messageType, destinationInbound);
	}

	/** Whether a step changes Symbol (55) or SymbolSfx (65). */
	public boolean isSymbolModified() {
		return isModified(SYMBOL) || isModified(SYMBOL_SFX);
	}
}
