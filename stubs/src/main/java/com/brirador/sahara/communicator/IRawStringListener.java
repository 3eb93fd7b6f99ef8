// Stand-in for the host: a listener that gets the raw FIX string of an incoming message of one type.
package com.brirador.sahara.communicator;

/**
 * Registered with the connection for one MsgType; it then gets each incoming message of that type
 * as its raw FIX string (SOH between fields) in place of the host's own handling.
 */
public interface IRawStringListener {

	void handleRawString(String rawString);
}
