// Stand-in for the host: the inbound IOI filter settings, by sender.
package com.portware.ioi.filter;

import com.brirador.utils.HostData;
import com.portware.config.ConfigDescriptorConstants.InboundIOIFilterConfigDescriptor.AllowIOIType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The inbound IOI filter, read from stubs/data/ioi-filter.properties: matchOnExistingSymbol
 * (true: only IOIs for symbols in a basket pass) and, for each sender,
 * sender.SENDERCOMPID=allowed type (ALL, NONE, NATURAL, UNNATURAL),actionable IOIs pass (true/false).
 */
public class InboundIOIFilterManager {

	private static final String SENDER = "sender.";

	private static final InboundIOIFilterManager instance = new InboundIOIFilterManager();

	private final boolean matchOnExistingSymbol;
	private final Map<String, IOIFilterConfigBean> senders = new ConcurrentHashMap<String, IOIFilterConfigBean>();

	private InboundIOIFilterManager() {
		Properties p = new Properties();
		File file = HostData.file("ioi-filter.properties");
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			System.err.println("InboundIOIFilterManager: cannot read " + file + ": " + e);
		}
		matchOnExistingSymbol = Boolean.parseBoolean(p.getProperty("matchOnExistingSymbol", "false").trim());
		for (String key : p.stringPropertyNames()) {
			if (!key.startsWith(SENDER))
				continue;
			String[] f = p.getProperty(key).split(",");
			AllowIOIType type = AllowIOIType.valueOf(f[0].trim().toUpperCase());
			boolean actionable = f.length > 1 && Boolean.parseBoolean(f[1].trim());
			senders.put(key.substring(SENDER.length()), new IOIFilterConfigBean(type, actionable));
		}
	}

	public static InboundIOIFilterManager getInstance() {
		return instance;
	}

	/** True if only IOIs for symbols that are in a basket pass. */
	public boolean isMatchOnExistingSymbol() {
		return matchOnExistingSymbol;
	}

	/** The settings of the sender, or null if it has none (its IOIs all pass). */
	public IOIFilterConfigBean getIOIFilterConfigBean(String senderCompID) {
		return senderCompID == null ? null : senders.get(senderCompID);
	}
}
