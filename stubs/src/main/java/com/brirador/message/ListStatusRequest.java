// Stand-in for the host: a list status request (FIX 35=M).
package com.brirador.message;

public class ListStatusRequest extends Message {
	public ListStatusRequest() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public ListStatusRequest(String raw, String delim) {
		parse(raw, delim);
	}
}
