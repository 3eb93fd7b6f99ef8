/*
 * Before handing an execution to the Clarium unsolicited-fill logic, replaces its suffixed symbol
 * with that of the security whose OLY_BB_TCM value, after SymbolPreferences.applyPreference,
 * equals it. It then renames TargetSubID through the server TargetSubIdMapping. The lookup table
 * is loaded from the whole SMF table at construction. It is kept current by securityChanged, which
 * re-puts each changed security. Executions without a match keep their symbol and are only logged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.securitymaster.SecurityChangeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UnsolicitedFill_ClariumSetSymbolTranslator
		extends UnsolicitedFill_ClariumTranslator implements
		SecurityChangeListener {

	private static final String SYMBOL_COLUMN = "OLY_BB_TCM";
	/**
	 * Keyed by the preference-adjusted OLY_BB_TCM value, holding Security objects; individual
	 * calls are synchronized through Collections.synchronizedMap.
	 */
	private Map securityMap = Collections.synchronizedMap(new HashMap());

	private static final String APP_ID = "TargetSubIdMapping";
	protected Properties targetSubIdMapping = null;

	public UnsolicitedFill_ClariumSetSymbolTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		// Registration comes before the table load; securityMap already exists from its field
		// initializer, so early change callbacks can store into it.
		SecurityMaster.getInstance().addSecurityChangeListener(this);
		initializeSecurityMap();

		initializeSubIdMap();
	}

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
		// The suffixed symbol is the lookup key, matching how keys were built from OLY_BB_TCM.
		final String symbolWithSfx = message.getSymbolWithSuffix();
		if (securityMap != null && securityMap.containsKey(symbolWithSfx)) {
			final Security security = (Security) securityMap
					.get(symbolWithSfx);
			Log.notice(this.getClass().getName(),
					"setExecutionSpecificData()",
					"Changing symbol from " + message.getSymbolWithSuffix()
							+ " to " + security.getSymbol());
			message.setSymbolWithSuffix(security.getSymbol());
		} else {
			Log.notice(this.getClass().getName(),
					"setExecutionSpecificData()", "Not match found for "
							+ message.getSymbolWithSuffix()
							+ " in SMF for column " + SYMBOL_COLUMN);
		}

		if (targetSubIdMapping != null
				&& targetSubIdMapping.containsKey(message.TargetSubID)) {
			message.TargetSubID = targetSubIdMapping
					.getProperty(message.TargetSubID);
		}

		return super.setExecutionSpecificData(message);
	}

	/**
	 * Securities sharing an OLY_BB_TCM value overwrite one another, and the last one read wins. A
	 * query error is logged and leaves whatever was loaded so far.
	 */
	private void initializeSecurityMap() {
		try {
			String smfTable = PropertyFile.getInstance().getSmfTable();
			Security[] securities = SecurityMaster.getInstance().getData(
					"select * from " + smfTable);

			for (int i = 0; i < securities.length; i++) {
				final Security security = securities[i];
				securityMap.put(SymbolPreferences.applyPreference(security
						.getValue(SYMBOL_COLUMN)), security);
			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "constructor()",
					"Error occured in intializing Symbol map " + e);
		}
	}

	/**
	 * Each changed symbol is re-fetched from SecurityMaster and stored under its current column
	 * value.
	 */
	public void securityChanged(final String[] symbols,
			final boolean reRegisterForQuotes) {
		String symbolList = "";
		for (int i = 0; i < symbols.length; i++) {
			final Security security = SecurityMaster.getInstance()
					.getSecurity(symbols[i]);
			securityMap.put(SymbolPreferences.applyPreference(security
					.getValue(SYMBOL_COLUMN)), security);
			symbolList += symbols[i];
		}
		Log.notice(this.getClass().getName(), "securityChanged()",
				"Updated symbols " + symbolList);
	}

	public String getVersion() {
		return "07292009 V1.2";
	}
}
