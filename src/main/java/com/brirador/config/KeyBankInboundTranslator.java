/*
 * Formats the execution prices on a copy of an inbound execution, using the inbound ticket that
 * matches the execution's TicketID. Listed symbols get two decimal places and all others get
 * three, and the caller's execution object is left as received.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;

public class KeyBankInboundTranslator extends AbstractTranslator {

	private final String className = getClass().getName();
	
	/**
	 * constructor
	 */
	public KeyBankInboundTranslator() { 
	}//end of KeyBankInboundTranslator

	
	public TicketMessage setExecutionSpecificData( Execution exec) {
		
		Ticket t = 	Inbox.getInstance().getInboundTicket( exec.TicketID );
		
		Log.notice( className , "setExecutionSpecificData" , 
				"We are inside the translator method 2.0" );
		// The formatted prices go only into this copy, so the caller's execution keeps its
		// original values.
		Execution execCopy = (Execution) exec.copy();
		
		if( t!=null ){
			// Whether the symbol is listed decides the precision for both LastPx and AvgPx.
			if(SymbolPreferences.isListed( t.getSymbol() )){
				execCopy.LastPx = Fields.format_double( exec.LastPx, 2 );
				execCopy.AvgPx = Fields.format_double( exec.AvgPx, 2 );
				Log.notice( className , "setExecutionSpecificData" , 
						  t.getSymbol()+" : It is listed" );
			}else{
				execCopy.LastPx = Fields.format_double( exec.LastPx, 3 );
				execCopy.AvgPx = Fields.format_double( exec.AvgPx, 3 );
				Log.notice( className , "setExecutionSpecificData" , 
						  t.getSymbol()+" : It is not listed" );
			}
			
		}else{
			// Without a ticket, the copy is returned with prices exactly as received.
			Log.notice( className , "setExecutionSpecificData" , 
			  "Ticket instance is null" );
		}
			
		return execCopy;
		
	}//end of setExecutionSpecificData

}//end of KeyBankInboundTranslator
