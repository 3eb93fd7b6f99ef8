// Stand-in for the host: one order of an allocation, a group of its NoOrders (73) repeating group.
package com.brirador.base;

import com.portware.message.FixMessage;

/**
 * One order that an allocation covers (ClOrdID, OrderID, ListID ...): the FIX fields of one group
 * of its NoOrders (73) repeating group.
 */
public class FixAllocationOrderInfo extends FixMessage {

	public FixAllocationOrderInfo copy() {
		FixAllocationOrderInfo copy = new FixAllocationOrderInfo();
		Allocation.copyFields(this, copy);
		return copy;
	}
}
