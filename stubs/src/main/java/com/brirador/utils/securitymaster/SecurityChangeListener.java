// Stand-in for the host: a listener told when securities of the security master change.
package com.brirador.utils.securitymaster;

/**
 * Told by the security master of the symbols whose securities were added, edited or refreshed.
 */
public interface SecurityChangeListener {

	/**
	 * @param symbols the symbols (with suffix) that changed; the security master has each of them
	 * @param reRegisterForQuotes whether quotes for the symbols should be asked for again
	 */
	void securityChanged(String[] symbols, boolean reRegisterForQuotes);
}
