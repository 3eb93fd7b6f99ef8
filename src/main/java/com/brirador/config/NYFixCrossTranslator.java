/*
 * Adds NYFIX routing user fields to new orders and replaces, chosen by destination name. Both
 * entry points fetch the ticket from the ticket store, fill UDF 7112 from the basket symbol's UDF1
 * unless the destination is NYFIX_CROSS, then set one destination flag, and finally turn a display
 * quantity of zero or less into -1. This class does not override the cancel handler.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Translator for destination NYFIXCross
 */

/*
 	UDF 7112: value will come from udf1 (capped at the order quantity)
 	UDF 6110: Y for NYFIX+
 	UDF 336: CROSS for NYFIX_CROSS
 */
public class NYFixCrossTranslator extends AbstractTranslator
{
	//Destinations 
	private static final String NYFIX_DIRECT = "NYFIX_DIRECT+";
	private static final String NYFIX_DOT    = "NYFIX_DOT";
	private static final String NYFIX_CROSS  = "NYFIX_CROSS";
	
    private static final String className = "NYFixCrossTranslator";
    /**
     * testDest matches NYFIX_PASS case-sensitively, unlike the destination names in destProcess,
     * which are compared ignoring case.
     */
    private static final String NYFIX_PASS = "NYFIX_PASS";
	
	protected void doUserField(ZOrder ord, Ticket tic)
	{
		// The method also returns early, with the same log line, when the destination is exactly
		// NYFIX_PASS, so no UDF 7112 is set for it.
		if(ord == null || tic == null || testDest(ord.getDestinationName()))
		{
			Log.error(className, "doUserField()", "null params ord ="+ord+" tic= "+tic);
			return;
		}
		
		String sym = ord.getSymbolWithSuffix();
		BasketSymbolStatus bss = tic.getBasket().getSymbol(sym);
		if(bss!=null)
		{
			String udf1 = bss.getUDF("UDF1");
			if((udf1 != null) && udf1.length()>0 )
			{
				Log.debug("NYFixCrossTranslator", "dest", "Sym/Udf1::"+sym+"/"+udf1);
				try
				{
					// UDF1 must be a whole number on this path; a value such as "300.0" throws
					// NumberFormatException, is logged, and leaves UDF 7112 unset. Example:
					// quantity 500 with UDF1 "800" gives 7112 = 500 in display form; UDF1 "300"
					// gives 7112 = "300".
					long udf1Val =Long.parseLong(udf1); 
					if (ord.getOrderQuantity()<udf1Val)
					{ord.setUserDefinedField(7112, Quant.getDisplayQuantityInString(ord.getOrderQuantity()));}
					else
					{ord.setUserDefinedField(7112, udf1);}
				}
				catch(NumberFormatException e)
				{Log.error(className,"doUserField()",e);}
			}
			else
			{Log.error(className, "UDF1 empty for symbol = ", sym);}
		}
	}

	protected void destProcess(ZOrder ord)
	{
	    String destName = ord.getDestinationName();
	    // The branches are exclusive, so a destination gets at most one of tag 336 = CROSS, an
	    // emptied ExDestination, or tag 6110 = Y; any other name is left untouched.
	    if(NYFIX_CROSS.equalsIgnoreCase(destName)) 
	    {ord.setUserDefinedField(336, "CROSS");}
	    else if (NYFIX_DOT.equalsIgnoreCase(destName))
	    {ord.ExDestination = "";}
	    else if(NYFIX_DIRECT.equalsIgnoreCase(destName))
	    {ord.setUserDefinedField(6110, "Y");}
	}
	
	protected void destProcess(OrderReplace ord)
	{
	    String destName = ord.getDestinationName();
	    if(NYFIX_CROSS.equalsIgnoreCase(destName)) 
	    {ord.setUserDefinedField(336, "CROSS");}
	    else if (NYFIX_DOT.equalsIgnoreCase(destName))
	    {ord.ExDestination = "";}
	    else if(NYFIX_DIRECT.equalsIgnoreCase(destName))
	    {ord.setUserDefinedField(6110, "Y");}
	}

	
	protected void doUserField(OrderReplace ord, Ticket tic)
	{
		if(ord == null || tic == null ||  testDest(ord.getDestinationName()))
		{
			Log.error(className, "doUserField()", "null params ord ="+ord+" tic= "+tic);
			return;
		}
		
		String sym = ord.getSymbolWithSuffix();
		BasketSymbolStatus bss = tic.getBasket().getSymbol(sym);
		if(bss!=null)
		{
			
			String udf1 = bss.getUDF("UDF1");
			if((udf1 != null) && udf1.length()>0 )
			{
				Log.debug("NYFixCrossTranslator", "dest", "Sym/Udf1::"+sym+"/"+udf1);
				try
				{
					// Unlike the new-order path, UDF1 is parsed as a double and compared through
					// Quant.less, so "300.5" is accepted and passed through unchanged when the
					// quantity is at least 300.5.
					double udf1Val =Double.parseDouble(udf1); 
					if (Quant.less(ord.getOrderQuantity(), udf1Val))
					{ord.setUserDefinedField(7112, Quant.getDisplayQuantityInString(ord.getOrderQuantity()));}
					else
					{ord.setUserDefinedField(7112, udf1);}
				}
				catch(NumberFormatException e)
				{Log.error(className,"doUserField()",e);}
			}
			else
			{Log.error(className, "UDF1 empty for symbol = ", sym);}
		}
	}

	
	
	/**
	 * Set UDF's as per NYFIX identifier
	 * 1. NYFIX+
	 * 2. NYFIX_DOT
	 * 3. NYFIX_CROSS
	 * A display qty of 0 or less is replaced by -1.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
			
		String destName = order.getDestinationName();
		Ticket tic = ZConnection.getTicketStore().get(order.getTicketID());
		
		// NYFIX_CROSS orders skip the UDF1 cap and only receive tag 336 from destProcess.
		if(!NYFIX_CROSS.equalsIgnoreCase(destName))
		{this.doUserField(order, tic);}
		this.destProcess(order);
		if(Quant.lessEquals(order.getDisplayQuantity(), 0.0))
		{order.setDisplayQuantity(-1.0);}
		return order;
	}


	/**
	 * Handle OrderReplace
	 */
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) 
	throws Exception
	{
		String destName = order.getDestinationName();
		Ticket tic = ZConnection.getTicketStore().get(order.getTicketID());
		if(!NYFIX_CROSS.equalsIgnoreCase(destName))
		{this.doUserField(order, tic);}
		this.destProcess(order);
		// Replaces follow the same three steps as new orders, including the rule that sends a
		// display quantity of zero or less as -1.
		if(Quant.lessEquals(order.getDisplayQuantity(), 0.0))
		{order.setDisplayQuantity(-1.0);}
		return order;
	}
	
	public String getVersion()
	{ return "4.0.3";}
	
	protected boolean testDest(String destName)
	{
	  if (NYFIX_PASS.equals(destName)) return true;
	  else return false;
	} 
	public NYFixCrossTranslator()
	{
		super();
		// The constructor logs the string from getVersion at notice level.
		Log.notice(className, " child getVersion() ", getVersion());
	}

}
