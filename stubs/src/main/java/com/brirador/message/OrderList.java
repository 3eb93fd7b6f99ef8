// Stand-in for the host: a list order (FIX 35=E), the orders of a list sent in one message.
package com.brirador.message;

import com.portware.message.IFixMessage;

import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

public class OrderList extends Message {
	/** NoOrders, the count tag of the list's orders. */
	private static final int NO_ORDERS = 73;

	public String ListID = "";

	private Vector<ZOrder> orders = new Vector<ZOrder>();

	public OrderList() {
	}

	/** Read from a FIX line of tag=value fields separated by delim; each order group becomes a ZOrder. */
	public OrderList(String raw, String delim) {
		parse(raw, delim);
		List<IFixMessage> groups = removeListTag(NO_ORDERS);
		if (groups != null) {
			for (IFixMessage group : groups) {
				StringBuffer sb = new StringBuffer();
				group.getFixString(sb);
				orders.add(new ZOrder(sb.toString(), String.valueOf(SOH)));
			}
		}
	}

	public void setListID(String listID) {
		ListID = listID;
	}

	public Vector<ZOrder> getOrders() {
		return orders;
	}

	public void setOrders(Vector orders) {
		this.orders = orders;
	}

	/**
	 * The orders print as NoOrders followed by each order's fields, its ClOrdID first; the
	 * header fields (sender, target, sending time) belong to the list, not to its orders.
	 */
	@Override
	void putGroups(TreeMap<Integer, String> out) {
		if (orders.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(NO_ORDERS).append('=').append(orders.size());
		for (ZOrder order : orders) {
			String clOrdID = null;
			StringBuilder rest = new StringBuilder();
			for (String field : order.toRawString().split(String.valueOf(SOH))) {
				if (field.startsWith("35=") || isHeaderOrTrailerTag(Integer.parseInt(field.substring(0, field.indexOf('='))))) {
					continue;
				}
				if (field.startsWith("11=")) {
					clOrdID = field;
				} else {
					rest.append(SOH).append(field);
				}
			}
			if (clOrdID != null) {
				sb.append(SOH).append(clOrdID);
			}
			sb.append(rest);
		}
		out.put(NO_ORDERS, sb.toString());
	}
}
