// Stand-in for the host: the settings of the destination filter rules (restricted and directed brokers).
package com.portware.rules;

/**
 * The names of the basket symbol UDFs that hold the restricted and the directed brokers of a
 * symbol, and the regular expression that separates the brokers in them.
 */
public interface IDestinationFilterPropertiesManager {

	String getRestrictedBrokerUDFName();

	String getDirectedBrokerUDFName();

	/** A regular expression, as String.split takes it. */
	String getUDFFieldDelimeterExpression();
}
