// Stand-in for the host: a message of a type the host does not model, its MsgType taken from the FIX line.
package com.brirador.message;

public class CustomMessage extends Message {
	public CustomMessage() {
	}

	/** Read from a FIX line of tag=value fields separated by delim; its MsgType (35) is the line's. */
	public CustomMessage(String raw, String delim) {
		parse(raw, delim);
	}
}
