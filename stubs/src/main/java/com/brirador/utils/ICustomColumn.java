// Stand-in for the host: a custom column of the host's blotter, whose value is worked out from a row's data.
package com.brirador.utils;

import com.brirador.base.IPTSData;

/**
 * A custom column: it gives the text to show for a row (an order, ticket, execution ...).
 */
public interface ICustomColumn {

	String getValue(IPTSData data);
}
