/*
 * Runs executions through Fix40Translator, then sets user-defined tag 9999 to an empty string on
 * the result.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

public class SouthwestFix40Translator extends Fix40Translator
{
	public SouthwestFix40Translator()
	{
		Log.notice(getClass().getName(), "SouthwestFix40Translator", "Version_1.0");
	}

	public TicketMessage setExecutionSpecificData(Execution ord)
	throws Exception {
		// The tag is set on the message super returns, which need not be the same object as ord.
		TicketMessage t = super.setExecutionSpecificData(ord);
		t.setUserDefinedField(9999, "");
		return t;

	}
}
