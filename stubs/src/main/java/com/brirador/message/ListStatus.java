// Stand-in for the host: a list status (FIX 35=N).
package com.brirador.message;

public class ListStatus extends Message {
	public ListStatus() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public ListStatus(String raw, String delim) {
		parse(raw, delim);
	}
}
