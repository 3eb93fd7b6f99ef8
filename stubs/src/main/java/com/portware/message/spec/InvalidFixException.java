// Stand-in for the host: thrown when a repeating group handed to a message is not valid FIX.
package com.portware.message.spec;

public class InvalidFixException extends Exception {
	public InvalidFixException(String message) {
		super(message);
	}
}
