// Stand-in for the host: where a configuration node lives, its description path and its name.
package com.portware.configuration;

/**
 * Names one configuration node: the path of its description (e.g. "/Custom Mapping") and the
 * node's own name under it (e.g. "ITG ETF Translator").
 */
public class ConfigPath {

	private final String configDescriptionPath;
	private final String id;

	public ConfigPath(String configDescriptionPath, String id) {
		this.configDescriptionPath = configDescriptionPath;
		this.id = id;
	}

	public String getConfigDescriptionPath() {
		return configDescriptionPath;
	}

	/** The node's name under its description path. */
	String getId() {
		return id;
	}

	@Override
	public String toString() {
		return configDescriptionPath + "/" + id;
	}
}
