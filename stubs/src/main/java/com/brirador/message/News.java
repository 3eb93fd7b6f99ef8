// Stand-in for the host: a news message (FIX 35=B).
package com.brirador.message;

public class News extends Message {
	public News() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public News(String raw, String delim) {
		parse(raw, delim);
	}
}
