// Stand-in for the host: a quote request (FIX 35=R).
package com.brirador.message;

public class QuoteRequest extends Message {
	public QuoteRequest() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public QuoteRequest(String raw, String delim) {
		parse(raw, delim);
	}
}
