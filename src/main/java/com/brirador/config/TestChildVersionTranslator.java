package com.brirador.config;

/**
 * Appends a child suffix to the parent's version instead of redefining it.
 */
public class TestChildVersionTranslator extends AbstractTranslator {

	/**
	 * Keeps the parent's version and appends ".1", e.g. "X" becomes "X.1".
	 */
	public String getVersion() {
		return super.getVersion() + ".1";
	}
}
