/*
 * Adds TargetSubID renaming to the Clarium unsolicited-fill translator. The constructor reads a
 * TargetSubIdMapping Properties entry from the "server" application settings. Each execution whose
 * TargetSubID is a key in it takes the mapped value before the parent handles it.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

public class UnsolicitedFill_ClariumBloombergTranslator extends
		UnsolicitedFill_ClariumTranslator {

	private static final String APP_ID = "TargetSubIdMapping";
	protected Properties targetSubIdMapping = null;

	public UnsolicitedFill_ClariumBloombergTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());

		initializeSubIdMap();
	}

	/**
	 * If reading the settings fails, the error is only logged; the mapping stays null and no
	 * renaming happens.
	 */
	private void initializeSubIdMap() {
		try {
			final Map serverSettings = ApplicationProperties.getInstance()
					.getEffectiveData("server");
			if (serverSettings != null) {
				this.targetSubIdMapping = (Properties) serverSettings
						.get(APP_ID);
			}
		} catch (Exception e) {
			Log.notice(this.getClass().getName(),
					"UnsolicitedFill_ClariumSetSymbolTranslator()", e);
		}
	}

	public TicketMessage setExecutionSpecificData(final Execution message)
			throws Exception {

		// An unmapped TargetSubID is left unchanged.
		if (targetSubIdMapping != null
				&& targetSubIdMapping.containsKey(message.TargetSubID)) {
			message.TargetSubID = targetSubIdMapping
					.getProperty(message.TargetSubID);
		}

		return super.setExecutionSpecificData(message);
	}

	public String getVersion() {
		return "10022009 V1.0";
	}
}
