// Stand-in for the host: a list cancel request (FIX 35=K).
package com.brirador.message;

public class ListCancelRequest extends Message {
	public ListCancelRequest() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public ListCancelRequest(String raw, String delim) {
		parse(raw, delim);
	}
}
