/*
 * Sets every execution's ExecBroker to "INET" in place, logging under a fixed label string, and
 * reports a constant version; the order methods are inherited unchanged.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

public class FBRsimulator extends AbstractTranslator 
{
	private final String version = "4.0.1_1";
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		Log.info("CrefSimTranslator", "setExecutionSpecificData", "Started");
		exec.ExecBroker = "INET";
		Log.info("CrefSimTranslator", "setExecutionSpecificData", "ExecBroker = "+exec.ExecBroker);
		return exec;
	}
	
	@Override
	public String getVersion()
	{
		return version;
	}

}
