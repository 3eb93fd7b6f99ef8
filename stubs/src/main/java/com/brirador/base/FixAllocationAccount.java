// Stand-in for the host: one account of an allocation, a group of its NoAllocs (78) repeating group.
package com.brirador.base;

import com.portware.message.FixMessage;

/**
 * One account that an allocation books to (AllocAccount, AllocShares ...): the FIX fields of one
 * group of its NoAllocs (78) repeating group.
 */
public class FixAllocationAccount extends FixMessage {

	public FixAllocationAccount copy() {
		FixAllocationAccount copy = new FixAllocationAccount();
		Allocation.copyFields(this, copy);
		return copy;
	}
}
