// Stand-in for the host: the list of values a combo-box setting offers.
package com.portware.configuration;

import java.io.Serializable;
import java.util.List;

/**
 * Supplies the values a setting may take. Where its description allows only provider values, the
 * configuration store refuses any other value on save.
 */
public interface ValueProvider extends Serializable {

	/** The values offered, in the order shown. */
	List<?> getValue();

	/** Whether the values may be shown sorted. */
	boolean isSortable();
}
