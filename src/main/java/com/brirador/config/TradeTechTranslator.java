/*
 * Extends the futures-month translator for outbound orders, replaces and cancels. After the
 * parent's changes, each message gets SecurityExchange from the UDF1 value of its basket symbol,
 * and SecurityID is blanked. Orders and replaces also set Rule80A to "A" and CustomerOrFirm to 0.
 * Cancels instead carry those values as user-defined fields 47 and 204, plus the original order's
 * account in field 1. The UDF1 lookup walks from the ticket store to the ticket, its parent wave,
 * that wave's basket, and the basket's entry for the ticket's symbol.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class TradeTechTranslator extends FuturesMonthMapTranslator
{
	private static final String className = "TradeTechTranslator";
    public TradeTechTranslator()
	{
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder aOrd) throws Exception
	{
	    // The parent runs first, so the values set below win over anything it set on the returned
	    // message.
	    aOrd = (ZOrder)super.setOrderSpecificData(aOrd);
	    String s = getUDF1FromTicketID(aOrd.getTicketID());
	    // An empty string means the ticket ID was null or empty, the ticket was not in the store,
	    // or the basket had no entry for its symbol. In that case SecurityExchange keeps whatever
	    // the parent left.
	    if (s.length() > 0)
	    {
        aOrd.SecurityExchange = getUDF1FromTicketID(aOrd.getTicketID());
        }else{
	        Log.error(className, "", "UDF1 empty SecurityExchange will not be sent" + 
                    "for symbol " + aOrd.getSymbolWithSuffix());            
        }
	    
		aOrd.SecurityID = "";
	    aOrd.Rule80A = "A";
	    aOrd.CustomerOrFirm = 0;
	    
		return aOrd;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace aOrd) throws Exception
	{
	    aOrd = (OrderReplace)super.setOrderReplaceSpecificData(aOrd);
	    String s = getUDF1FromTicketID(aOrd.getTicketID());
	    
	    if (s.length() > 0)
        {
            aOrd.SecurityExchange = getUDF1FromTicketID(aOrd.getTicketID());
        }else{
            Log.error(className, "", "UDF1 empty SecurityExchange will not be sent" + 
                     "for symbol " + aOrd.getSymbolWithSuffix());            
        }
	    
        aOrd.SecurityID = "";
        aOrd.Rule80A = "A";
        aOrd.CustomerOrFirm = 0;
        return aOrd;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel aOrd) throws Exception
	{
	    aOrd = (OrderCancel)super.setOrderCancelSpecificData(aOrd);
        
        aOrd.SecurityExchange = getUDF1FromTicketID(aOrd.getTicketID());
	    String s = getUDF1FromTicketID(aOrd.getTicketID());
        if (s.length() > 0)
        {
            aOrd.SecurityExchange = getUDF1FromTicketID(aOrd.getTicketID());
        }else{
            Log.error(className, "", "UDF1 empty SecurityExchange will not be sent" + 
                     "for symbol " + aOrd.getSymbolWithSuffix()); 
        }	    
	    
        aOrd.SecurityID = "";
        // On cancels the same values go in as user-defined fields keyed 47 and 204 rather than as
        // named fields.
        aOrd.setUserDefinedField(47, "A");
        aOrd.setUserDefinedField(204, "0");
      
        
	    // Carry the account over from the original order
	    Ticket t = ZConnection.getTicketStore().get(aOrd.TicketID);
	    // The store lookup by TicketID finds the original order. A missing ticket leaves field 1
	    // unset.
	    if ( t != null )
	    {
	        aOrd.setUserDefinedField( 1, t.getOrder().Account );	        
	    }
	    
	    
        return aOrd;
	}

	/**
	 * Gets the UDF1 value of the basket symbol the ticket belongs to
	 * @param ticketId
	 * @return the UDF1 value, or an empty string if none is found
	 */
	private String getUDF1FromTicketID(String ticketId)
	{
	    String s = "";  

        // A null or empty ID skips the store lookup and returns the empty string.
        if (ticketId != null && ticketId.length() > 0)
	    {	        
            Ticket t = ZConnection.getTicketStore().get(ticketId);
	        BasketSymbolStatus bss = null;
	        if( t != null )
	        {
	            // The casts require the ticket's parent to be a Wave whose parent is a Basket; any
	            // other parent type throws ClassCastException.
	            Wave w = (Wave) t.getParent();
	            Basket b = (Basket)w.getParent();
	            bss = b.getSymbol( t.getSymbol() );
	            if (bss != null)
	            {
	                s = bss.getUDF("UDF1");	                
	            }
	        }	        
	    }
	    return s;
	}	
}
