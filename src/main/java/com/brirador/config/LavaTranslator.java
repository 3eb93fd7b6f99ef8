/*
 * Rewrites executions with OrdStatus "3" so that both ExecType and OrdStatus read "4"; all other
 * executions return untouched.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class LavaTranslator extends AbstractTranslator
{
    public TicketMessage setExecutionSpecificData(Execution e) throws Exception
    {
	   if(e.OrdStatus.equals("3"))
	   {
           e.ExecType="4";
           e.OrdStatus="4";
	   }
        return e;
    }
}
