/*
 * Maps GBp to GBX on new orders and replaces before handing them to Fix42_SEDOL_SMFTranslator, and
 * maps GBX back to GBp on executions. Cancels use the inherited behaviour.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JPMAM_AUTEX_SEDOLTranslator extends Fix42_SEDOL_SMFTranslator
{
	public JPMAM_AUTEX_SEDOLTranslator()
	{
		Log.notice(this.getClass().getName(),"JPMAM_AUTEX_SEDOLTranslator()",getVersion() + " 11/30/2007");
    }
	
	/**
	 * New Order - single
	 */
	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
	{
		// Currency must be non-null. The change is made on the order passed in, before the
		// superclass sees it.
		if (order.Currency.equals("GBp")) 
			order.Currency = "GBX";
		return super.setOrderSpecificData( order );
	}
	
	/**
	 * OrderReplace - single
	 */
	public TicketMessage setOrderReplaceSpecificData( OrderReplace order ) throws Exception
	{
		if (order.Currency.equals("GBp")) 
			order.Currency = "GBX";
		return super.setOrderReplaceSpecificData( order );
	}
	
	/**
	 * Execution
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
	
		// Executions are returned as the same object, without calling the superclass.
		if ( exec.Currency.equals ("GBX")){
			exec.Currency = "GBp";
		}
	
		return exec;
	}
}
