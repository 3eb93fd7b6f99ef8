// Stand-in for the host: an indication of interest (FIX 35=6).
package com.brirador.message;

public class IOI extends SymbolMessage {
	public String IOIID = "";
	public String IOITransType = "";
	public String IOIRefID = "";
	public String IOINaturalFlag = "";
	public String Currency = "";

	public IOI() {
	}

	/** An IOI read from a FIX line of tag=value fields separated by delim. */
	public IOI(String raw, String delim) {
		parse(raw, delim);
	}

	/** An IOI cancel (IOITransType C). */
	public boolean isCancel() {
		return "C".equals(IOITransType);
	}
}
