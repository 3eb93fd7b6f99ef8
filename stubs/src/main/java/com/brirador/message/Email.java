// Stand-in for the host: an email message (FIX 35=C).
package com.brirador.message;

public class Email extends Message {
	public Email() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public Email(String raw, String delim) {
		parse(raw, delim);
	}
}
