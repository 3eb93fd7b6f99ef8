package com.brirador.config;

import com.brirador.message.IOI;
import com.brirador.utils.Log;

/**
 * This translator uses Barclays' Tag 11001 to set a user defined field in the IOI object
 * and set IOI's Actionable tag to Y when the tag's value is 1, 3 or 4.
 *
 */
public class BarclaysInboundActionableIOITranslator extends AbstractTranslator {
	private final String className = this.getClass().getName();
	/**
	 * Receives "Y" for actionable codes; it is never set to any other value here.
	 */
	private static final int ACTIONABLE_TAG = -1040;
	private static final int BARCLAYS_ACTIONABLE_TAG = 11001;
	/**
	 * Holds the raw 11001 value, so the exact code survives next to the flag.
	 */
	private static final int BARCLAYS_ACTIONABLE_TAG_INTERNAL = -1044;

	public BarclaysInboundActionableIOITranslator() {
		Log.notice(className,"getVersion() ",getVersion());
	}
	
	@Override
	public IOI setIOISpecificData( final IOI ioi ) throws Exception
	{
		// The field must hold a String; any other type fails the cast.
		final String actionableValue = (String) ioi.getUserDefinedField(BARCLAYS_ACTIONABLE_TAG);
		// Only "1", "3" and "4" count. A missing value or any other code leaves the IOI untouched.
		if (actionableValue != null && (actionableValue.equals("1") || actionableValue.equals("3") || actionableValue.equals("4"))) {
			ioi.setUserDefinedField(ACTIONABLE_TAG, "Y");			
			ioi.setUserDefinedField(BARCLAYS_ACTIONABLE_TAG_INTERNAL,actionableValue);
		}
		
		return ioi;
	}
	
	@Override
	public String getVersion() {
		return "v1.0.0 - Last update: 09/30/2014";
	}
}
