// Stand-in for the host: the messages of a ticket, in the order they happened.
package com.brirador.neuron.client;

import com.brirador.message.Message;

import java.util.Vector;

/**
 * The messages of a ticket (its order, replaces, cancels, executions ...) in the order they were
 * added.
 */
public class MessageVector extends Vector<Message> {

	private static final long serialVersionUID = 1L;
}
