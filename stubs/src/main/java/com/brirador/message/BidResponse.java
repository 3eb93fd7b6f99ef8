// Stand-in for the host: a bid response (FIX 35=l).
package com.brirador.message;

public class BidResponse extends Message {
	public BidResponse() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public BidResponse(String raw, String delim) {
		parse(raw, delim);
	}
}
