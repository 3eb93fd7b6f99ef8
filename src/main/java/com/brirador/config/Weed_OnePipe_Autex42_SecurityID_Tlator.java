/*
 * Extends the Autex Fix42 translator so that orders, replaces and cancels sent for a basket take
 * their security identifiers from the inbound ticket with the same symbol. Each method finds the
 * outbound ticket by TicketID and asks its basket for the matching inbound ticket. It copies
 * SecurityID and IDSource, plus Currency for orders and replaces, onto a copy of the message, sets
 * tags 7600 and 7620, and then hands the result to the parent translator.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Weed_OnePipe_Autex42_SecurityID_Tlator extends AutexFix42Translator
{

	private final static String	N	= "N";



    public Weed_OnePipe_Autex42_SecurityID_Tlator()
	{
		super();
	}

	

	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
	{

        Ticket outboundTicket = ZConnection.getTicketStore().get( ord.TicketID );
        // Requires the outbound ticket to be in the store and to belong to a basket, since both
        // are dereferenced directly; the inbound ticket is matched by symbol with suffix.
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol( ord.getSymbolWithSuffix() );

        // With no inbound match, the message keeps its own identifiers but still gets the two tags
        // below.
        if( inboundTicket != null )
        {
            ZOrder inboundOrder = inboundTicket.getOrder();

            ord = (ZOrder) ord.copy();
            ord.SecurityID = inboundOrder.SecurityID;
            ord.IDSource  = inboundOrder.IDSource;
            ord.Currency  =  inboundOrder.Currency;
		}
        
        // Set in every case, after any copy, so the tags land on the object that is passed to the
        // parent.
        ord.setUserDefinedField( 7600, "ALG" );
        ord.setUserDefinedField( 7620, "nt_pipe" );

		return(super.setOrderSpecificData(ord));

	}


	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
        Ticket outboundTicket = ZConnection.getTicketStore().get( ord.TicketID );
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol( ord.getSymbolWithSuffix() );

        if( inboundTicket != null )
        {
            ZOrder inboundOrder = inboundTicket.getOrder();

            ord = (OrderReplace) ord.copy();
            ord.SecurityID = inboundOrder.SecurityID;
            ord.IDSource  = inboundOrder.IDSource;
            ord.Currency  =  inboundOrder.Currency;
		}
        
        ord.setUserDefinedField( 7600, "ALG" );
        ord.setUserDefinedField( 7620, "nt_pipe" );
        
		return(super.setOrderReplaceSpecificData(ord));
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
        Ticket outboundTicket = ZConnection.getTicketStore().get( ord.TicketID );
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol( ord.getSymbolWithSuffix() );

        if( inboundTicket != null )
        {
            ZOrder inboundOrder = inboundTicket.getOrder();

            ord = (OrderCancel) ord.copy();
            ord.SecurityID = inboundOrder.SecurityID;
            // Cancels take SecurityID and IDSource only; Currency is not copied here.
            ord.IDSource  = inboundOrder.IDSource;
		}
        
        ord.setUserDefinedField( 7600, "ALG" );
        ord.setUserDefinedField( 7620, "nt_pipe" );
		
		return(super.setOrderCancelSpecificData(ord));
	}

	public String getVersion()
	{
		return("4.0_2");
	}

}
