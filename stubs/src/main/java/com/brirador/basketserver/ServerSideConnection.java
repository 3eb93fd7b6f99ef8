// Stand-in for the host: the basket server's side of the client connections.
package com.brirador.basketserver;

/**
 * The basket server's side of the connections to its clients, with the protocol driver that
 * notifies the operators.
 */
public class ServerSideConnection {

	private static final ProtocolDriver protocolDriver = new ProtocolDriver();

	public static ProtocolDriver getProtocolDriver() {
		return protocolDriver;
	}
}
