// Stand-in for the host: a don't-know-trade (FIX 35=Q), the refusal of an execution.
package com.brirador.message;

public class DKTrade extends SymbolMessage {
	public DKTrade() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public DKTrade(String raw, String delim) {
		parse(raw, delim);
	}
}
