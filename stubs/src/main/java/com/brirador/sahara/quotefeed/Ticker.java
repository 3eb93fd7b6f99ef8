// Stand-in for the host: the quote of one symbol, with the security it is for.
package com.brirador.sahara.quotefeed;

import com.brirador.base.Security;

/**
 * The latest quote of a symbol (bid, ask, last) and the security it is for.
 */
public class Ticker {

	private final Security security;
	private final double bid;
	private final double ask;
	private final double last;

	Ticker(Security security, double bid, double ask, double last) {
		this.security = security;
		this.bid = bid;
		this.ask = ask;
		this.last = last;
	}

	public Security getSecurity() {
		return security;
	}
}
