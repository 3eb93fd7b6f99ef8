// Stand-in for the host: an exchange of the host's exchange table, with its time zone.
package com.portware.library.security.exchange.data;

import java.util.TimeZone;

/**
 * An exchange and the time zone it trades in.
 */
public class Exchange {

	private final TimeZone timeZone;

	public Exchange(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
