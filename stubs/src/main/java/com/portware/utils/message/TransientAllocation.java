// Stand-in for the host: a custom message that carries an allocation on its way to a destination.
package com.portware.utils.message;

import com.brirador.base.Allocation;
import com.brirador.message.CustomMessage;

/**
 * Carries an allocation through the custom-message path to a destination.
 */
public class TransientAllocation extends CustomMessage {

	private final Allocation allocation;

	public TransientAllocation(Allocation allocation) {
		this.allocation = allocation;
	}

	public Allocation getAllocation() {
		return allocation;
	}
}
