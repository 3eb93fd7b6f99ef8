// Stand-in for the host: an advertisement (FIX 35=7).
package com.brirador.message;

public class Advertisement extends Message {
	public Advertisement() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public Advertisement(String raw, String delim) {
		parse(raw, delim);
	}
}
