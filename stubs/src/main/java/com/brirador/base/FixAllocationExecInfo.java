// Stand-in for the host: one execution of an allocation, a group of its NoExecs (124) repeating group.
package com.brirador.base;

import com.portware.message.FixMessage;

/**
 * One execution that an allocation covers (LastShares, ExecID, LastPx ...): the FIX fields of one
 * group of its NoExecs (124) repeating group.
 */
public class FixAllocationExecInfo extends FixMessage {

	public FixAllocationExecInfo copy() {
		FixAllocationExecInfo copy = new FixAllocationExecInfo();
		Allocation.copyFields(this, copy);
		return copy;
	}
}
