// Stand-in for the host: the host's FIX session, which sends a message out.
package com.brirador.sahara.communicator;

import com.brirador.message.Message;

/**
 * The FIX session of the host. The stand-in has no counterparty: a message sent is printed on
 * standard output as one line, "sent: " and its FIX fields with '|' between them.
 */
public class FixConnection {

	private static final String SOH = "\u0001";

	public void sendMessage(Message msg) {
		System.out.println("sent: " + msg.toRawString().replace(SOH, "|"));
	}
}
