// Stand-in for the host: the current position held in one symbol.
package com.brirador.base;

/**
 * The position held in one symbol: positive when long, negative when short.
 */
public class Position {

	private final double currentPosition;

	public Position(double currentPosition) {
		this.currentPosition = currentPosition;
	}

	public double getCurrentPosition() {
		return currentPosition;
	}
}
