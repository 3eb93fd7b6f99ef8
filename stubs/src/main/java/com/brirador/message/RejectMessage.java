// Stand-in for the host: a session-level reject (FIX 35=3).
package com.brirador.message;

public class RejectMessage extends Message {
	public RejectMessage() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public RejectMessage(String raw, String delim) {
		parse(raw, delim);
	}
}
