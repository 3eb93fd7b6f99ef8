// Stand-in for the host: a configured translation that does not follow the grammar.
package com.portware.utils.grammar;

/**
 * Thrown when configured translation text cannot be parsed; the message says where.
 */
public class IncorrectConfigGrammerException extends Exception {

	private static final long serialVersionUID = 1L;

	public IncorrectConfigGrammerException(String message) {
		super(message);
	}
}
