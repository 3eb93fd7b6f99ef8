/*
 * Converts execution reports to FIX 4.4 meaning by folding the older ExecTransType into ExecType
 * on a copy. Other message types keep the behaviour inherited from Fix42Translator.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

public class InboundFix44Translator extends Fix42Translator
{
	public InboundFix44Translator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.0.1_12-05-2012";
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception
	{

		exec = (Execution) exec.copy();

		String execTransType = exec.ExecTransType;
		// FIX 4.4 has no ExecTransType, so the value is kept in a local for the branches below and
		// blanked on the copy.
		exec.ExecTransType = "";

		if (execTransType.equals("0")) // new
		{
			if (exec.ExecType.equals("1") || exec.ExecType.equals("2"))
				exec.ExecType = "F"; // trade

			else if (exec.OrdStatus.equals("5"))
			{
				// A new report reaches this branch only when ExecType is neither "1" nor "2".
				// OrdStatus is cleared because the replace is now carried by ExecType.
				exec.ExecType = "5"; // replace
				exec.OrdStatus = "";
			}
		}

		else if (execTransType.equals("2")) // correct
			exec.ExecType = "G";

		else if (execTransType.equals("1")) // cancel
			exec.ExecType = "H";

		else if (execTransType.equals("3")) // status
		{
			if (exec.OrdStatus.equals("5"))
			{
				exec.ExecType = "5"; // replace
				exec.OrdStatus = "";
			}

			else
			{
				exec.ExecType = "I"; // order status
			}
		}

		return exec;
	}
}
