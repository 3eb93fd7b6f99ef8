// Stand-in for the host: thrown when a FIX field set is asked for data it cannot hold.
package com.portware.message;

/**
 * Unchecked: callers read group fields both inside and outside try blocks.
 */
public class InvalidDataException extends RuntimeException {
	public InvalidDataException(String message) {
		super(message);
	}
}
