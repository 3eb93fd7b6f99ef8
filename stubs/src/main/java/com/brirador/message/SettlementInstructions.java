// Stand-in for the host: settlement instructions (FIX 35=T).
package com.brirador.message;

public class SettlementInstructions extends Message {
	public SettlementInstructions() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public SettlementInstructions(String raw, String delim) {
		parse(raw, delim);
	}
}
