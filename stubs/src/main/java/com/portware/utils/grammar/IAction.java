// Stand-in for the host: one step of a configured translation.
package com.portware.utils.grammar;

/**
 * One step of a configured translation, applied to a message.
 *
 * @param <T> the kind of message
 */
public interface IAction<T> {

	/** Applies the step; returns the message to go on with, or null to drop it. */
	T execute(T message) throws Exception;
}
