// Stand-in for the host: the basket server's protocol driver, which notifies the operators.
package com.brirador.basketserver;

/**
 * Notifies the operators of the basket server. The stand-in prints each notification on standard
 * output as one line, "notify: " and the text.
 */
public class ProtocolDriver {

	public void notify(String message) {
		System.out.println("notify: " + message);
	}
}
