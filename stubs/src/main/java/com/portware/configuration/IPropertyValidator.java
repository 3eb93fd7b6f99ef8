// Stand-in for the host: a check run on a setting when its node is saved.
package com.portware.configuration;

import java.io.Serializable;

/**
 * Checks one setting of a node being saved. The configuration store calls it with the setting's
 * node (a cell of a table row, or the table itself) and refuses the save when it returns a message.
 */
public interface IPropertyValidator extends Serializable {

	/**
	 * @param config the setting being saved
	 * @return null when the value is good, otherwise the message the save is refused with
	 */
	String validate(Config config);
}
