// Stand-in for the host: the inbound IOI filter settings of one sender.
package com.portware.ioi.filter;

import com.portware.config.ConfigDescriptorConstants.InboundIOIFilterConfigDescriptor.AllowIOIType;

/**
 * Which IOIs of one sender (SenderCompID) pass: the allowed type, and whether actionable IOIs
 * always pass.
 */
public class IOIFilterConfigBean {

	private final AllowIOIType allowIOIType;
	private final boolean actionableIOI;

	public IOIFilterConfigBean(AllowIOIType allowIOIType, boolean actionableIOI) {
		this.allowIOIType = allowIOIType;
		this.actionableIOI = actionableIOI;
	}

	public AllowIOIType getAllowIOIType() {
		return allowIOIType;
	}

	/** True if an actionable IOI passes whatever its type. */
	public boolean isActionableIOI() {
		return actionableIOI;
	}
}
