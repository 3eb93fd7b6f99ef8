// Stand-in for the host: a quote (FIX 35=S).
package com.brirador.message;

public class QuoteMessage extends Message {
	public QuoteMessage() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public QuoteMessage(String raw, String delim) {
		parse(raw, delim);
	}
}
