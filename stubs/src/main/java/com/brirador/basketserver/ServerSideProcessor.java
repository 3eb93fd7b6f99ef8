// Stand-in for the host: the basket server's processor, which sends out the messages a client hands it.
package com.brirador.basketserver;

import com.brirador.base.MessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The basket server's processor of the messages its clients hand it to send to their
 * destinations (a wave of orders, replaces ...).
 */
public class ServerSideProcessor {

	private static final ServerSideProcessor instance = new ServerSideProcessor();

	private final List<MessageBean> sent = new ArrayList<MessageBean>();

	private ServerSideProcessor() {
	}

	public static ServerSideProcessor getInstance() {
		return instance;
	}

	/**
	 * Sends the messages of the bean out for the client (a map of its "subid" and "compid"; null
	 * for this host's own user).
	 */
	public synchronized void sendOutboundMessages(Map clientID, MessageBean messageBean) {
		sent.add(messageBean);
	}
}
