// Stand-in for the host: the error raised for symbols the host does not know.
package com.brirador.base;

import com.portware.exception.InvalidSymbolError;

import java.util.Arrays;

/**
 * Raised for one or more symbols that the host does not know, with the error that says why and
 * the arguments of its text.
 */
public class InvalidSymbolException extends Exception {

	public InvalidSymbolException(String[] symbols, InvalidSymbolError error, Object[] args) {
		super(error + " " + Arrays.toString(symbols) + (args == null ? "" : " " + Arrays.toString(args)));
	}
}
