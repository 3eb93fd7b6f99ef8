/*
 * Maps new orders for the NYFixCross_U destinations. For every destination, NYFIX_CROSS included,
 * UDF 7112 is copied from the basket symbol's UDF1 with no quantity cap; the destination name then
 * selects tag 336, a DeliverToSubID of DOT or ARCA, or an emptied ExDestination. Replaces are
 * returned as given.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Translator for destination NYFixCross_U - 'filling bucket'
 */


/*
 	UDF 7112: value will come from udf1
 	UDF 336: CROSS for NYFIX_CROSS
 */
public class NYFixCross_UTranslator extends AbstractTranslator
{
    private static final String className = "NYFixCross_UTranslator";
	
	protected void doUserField(ZOrder ord, Ticket tic)
	{
		if(ord == null || tic == null)
		{
			return;
		}
		
		String sym = ord.getSymbolWithSuffix();
		if(sym != null && sym.length()>0)
		{
			// A symbol missing from the basket yields null here and falls into the info log below
			// instead of failing.
			String udf1 = tic.getBasket().getSymbol(sym) == null ? null : tic.getBasket().getSymbol(sym).getUDF("UDF1");
			if(udf1 != null && udf1.length()>0 )
			{
				Log.debug(className, "dest", "Sym/Udf1::"+sym+"/"+udf1);
				ord.setUserDefinedField(7112, udf1);
			}
			else
			{Log.info(className, "doUserField()","UDF1 empty for symbol "+sym );}
		}
	}
	
	protected void destProcess(ZOrder ord, Ticket tic)
	{
	    String destName = ord.getDestinationName();
	    // A null destination name skips all routing fields, and any name not listed leaves the
	    // order as doUserField left it.
	    if(destName != null)
	    {
		    if(destName.equalsIgnoreCase("NYFIX_CROSS")) 
		    {ord.setUserDefinedField(336, "CROSS");}
		    else if (destName.equalsIgnoreCase("NYFIX_DOT"))
		    {ord.setDeliverToSubID("DOT");}
		    else if (destName.equalsIgnoreCase("NYFIX_ARCA"))
		    {ord.setDeliverToSubID("ARCA");}
		    else if (destName.equalsIgnoreCase("NYFIX_COND"))  //conditional orders: no deliver to subid, ExDestination cleared
		    {ord.ExDestination = "";}
	    }
	}
	
	/**
	 * Sets UDF 7112 from udf1 and the destination specific fields.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		Ticket tic = ZConnection.getTicketStore().get(order.getTicketID());

   		doUserField(order, tic);

		destProcess(order, tic);
		return order;
	}

	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) 
	throws Exception
	{
	    return order;
	}
}
