/*
 * Sets DeliverToCompID and rounds prices based on the destination name. New orders get a fixed
 * DeliverToCompID for two destinations, or a price rounded to two decimals for SHON_SIAC. Replaces
 * and cancels take DeliverToCompID from the original order in the ticket store, and replaces to
 * SHON_SIAC are rounded too. All changes are made in place on the given message.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * File: SchonfeldTranslator.java
 * <br><br>
 * Translator for Schonfeld's orders; rounds SIAC prices to two decimals.
 */
public class SchonfeldTranslator extends AbstractTranslator
{
    protected ZConnection zconn;

    public SchonfeldTranslator()
    {   
        zconn = ZConnection.getInstance();
    }

    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
    {
        // With no ticket, DeliverToCompID is left as the replace already had it.
        Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
        if (t != null)
            ord.setDeliverToCompID( t.getOrder().getDeliverToCompID() );
        // This match ignores case, whereas the SHON_CANTOR and SHON_ATD checks in
        // setOrderSpecificData are case-sensitive.
        if( ord.getDestinationName().equalsIgnoreCase( "SHON_SIAC" ))
            ord.Price = roundTo2Dp(ord.Price);
        return( ord );        
    }   
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
    {
        if (ord.getDestinationName().equals("SHON_CANTOR"))
            ord.setDeliverToCompID("ESPD");
        else if (ord.getDestinationName().equals("SHON_ATD"))
            ord.setDeliverToCompID("ATDB");
        else if ( ord.getDestinationName().equalsIgnoreCase( "SHON_SIAC" ))
            ord.Price = roundTo2Dp(ord.Price);
        return( ord );
    }
    
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
    {
        Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
        if (t != null)
            ord.setDeliverToCompID( t.getOrder().getDeliverToCompID() );
        return( ord );
    }
    
    /**
     * Rounds half up on the hundredths: 10.125 becomes 1012.5, Math.round gives 1013, so the
     * result is 10.13; for -10.125 Math.round gives -1012, so the result is -10.12.
     */
    private double roundTo2Dp(double value)
    {
        return( (double)Math.round(value*100)/100 );
    }
}
