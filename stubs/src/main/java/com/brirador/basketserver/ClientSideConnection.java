// Stand-in for the host: the client's connection to the basket server, for shared objects and outbound messages.
package com.brirador.basketserver;

import com.brirador.base.MessageBean;

/**
 * The connection of the client side to the basket server. The stand-in runs both in one process:
 * a shared object goes straight to the client side's processor (the server broadcasts it back to
 * its clients), and outbound messages to the server side's processor.
 */
public class ClientSideConnection {

	/** Shares an object with the clients: each object listener gets it. */
	public void sendObject(Object object) {
		ClientSideProcessor.getInstance().handleObject(object);
	}

	/**
	 * Has the basket server send the messages out. The caller does not wait for the result; the
	 * stand-in hands them on before it returns.
	 */
	public void asyncSendOutboundMessages(MessageBean messageBean) {
		ServerSideProcessor.getInstance().sendOutboundMessages(null, messageBean);
	}
}
