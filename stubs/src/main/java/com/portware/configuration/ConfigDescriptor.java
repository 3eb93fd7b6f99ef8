// Stand-in for the host: a plug-in that describes configuration nodes.
package com.portware.configuration;

import java.io.Serializable;
import java.util.List;

/**
 * A plug-in that describes configuration nodes. The configuration store finds the implementations
 * in the configdescriptor package and makes and checks their nodes from these descriptions.
 */
public interface ConfigDescriptor extends Serializable {

	/** The descriptions of the nodes this plug-in adds, one per configuration path. */
	List<ConfigDescription> getConfigDescriptions();
}
