// Stand-in for the host: a list execute (FIX 35=L).
package com.brirador.message;

public class ListExecute extends Message {
	public ListExecute() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public ListExecute(String raw, String delim) {
		parse(raw, delim);
	}
}
