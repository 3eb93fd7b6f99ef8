// Stand-in for the host: constants of the host's configuration descriptors.
package com.portware.config;

/**
 * Constants of the configuration descriptors.
 */
public class ConfigDescriptorConstants {

	/** The inbound IOI filter settings. */
	public interface InboundIOIFilterConfigDescriptor {

		/** Which IOIs of a sender pass: all, none, only natural ones, or only ones that are not. */
		enum AllowIOIType {
			ALL, NONE, NATURAL, UNNATURAL
		}
	}
}
