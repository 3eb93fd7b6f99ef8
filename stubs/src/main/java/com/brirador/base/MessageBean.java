// Stand-in for the host: a batch of messages of one type, sent between the client and the basket server.
package com.brirador.base;

import java.util.List;

/**
 * A batch of messages of one message type (1 orders, 7 replaces, ...) that the client and the
 * basket server send each other, for a basket and, for orders, the wave they start; a long batch
 * goes as several parts.
 */
public class MessageBean {

	private String basketId;
	private final String waveId;
	private final short type;
	private final List messages;
	private final int part;
	private final int parts;

	public MessageBean(short type, List messages) {
		this(null, null, type, messages, 1, 1);
	}

	public MessageBean(String basketId, String waveId, short type, List messages, int part, int parts) {
		this.basketId = basketId;
		this.waveId = waveId;
		this.type = type;
		this.messages = messages;
		this.part = part;
		this.parts = parts;
	}

	public void setBasketId(String basketId) {
		this.basketId = basketId;
	}
}
