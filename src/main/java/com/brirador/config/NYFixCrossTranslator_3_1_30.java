/*
 * Maps NYFIX cross fields for new orders only. Unless the destination is NYFIX_CROSS, UDF 7112 is
 * copied uncapped from the basket entry's first user-defined field, matched by the symbol without
 * suffix; NYFIX_CROSS then gets tag 336 = CROSS and NYFIX_DOT an emptied ExDestination. Replaces
 * are returned unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Translator for destination NYFIXCross_3_1_30 
 */

/*
 	UDF 7112: value would be udf1
 	UDF 336: CROSS for NYFIX_CROSS
 */
public class NYFixCrossTranslator_3_1_30 extends AbstractTranslator
{
	protected void doUserField(ZOrder ord, Ticket tic)
	{
		String sym = ord.getSymbol();
		// Returns quietly when no ticket is stored or the basket has no entry for the bare symbol,
		// so 7112 is only set for symbols the basket knows.
		if (tic == null || tic.getBasket().getSymbol(sym) == null)
		{
			return;
		}
		String udf1 = tic.getBasket().getSymbol(sym).getUserDefinedField1(); 
		Log.debug("NYFixCrossTranslator", "dest", "Sym/Udf1::"+sym+"/"+udf1);
		ord.setUserDefinedField(7112, udf1);
	}

	protected void destProcess(ZOrder ord, Ticket tic)
	{
	    String destName = ord.getDestinationName();
	    if(destName.equalsIgnoreCase("NYFIX_CROSS")) 
	    {ord.setUserDefinedField(336, "CROSS");}
	    else if (destName.equalsIgnoreCase("NYFIX_DOT"))
	    {ord.ExDestination = "";}
	}
	
	/**
	 * Set UDF's as per NYFIX identifier
	 * 1. NYFIX_DOT
	 * 2. NYFIX_CROSS
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		String destName = order.getDestinationName();
		Ticket tic = ZConnection.getTicketStore().get(order.getTicketID());
		if(!destName.equalsIgnoreCase("NYFIX_CROSS"))
		{
			this.doUserField(order, tic);
		}
		
		this.destProcess(order, tic);
		
		return order;
	}

	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) 
	throws Exception
	{
	    return order;
	}
}
