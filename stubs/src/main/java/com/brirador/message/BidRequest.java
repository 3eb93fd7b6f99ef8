// Stand-in for the host: a bid request (FIX 35=k).
package com.brirador.message;

public class BidRequest extends Message {
	public BidRequest() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public BidRequest(String raw, String delim) {
		parse(raw, delim);
	}
}
