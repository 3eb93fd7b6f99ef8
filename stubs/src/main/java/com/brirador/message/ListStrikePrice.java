// Stand-in for the host: a list strike price (FIX 35=m).
package com.brirador.message;

public class ListStrikePrice extends Message {
	public ListStrikePrice() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public ListStrikePrice(String raw, String delim) {
		parse(raw, delim);
	}
}
