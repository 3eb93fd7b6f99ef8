/*
 * Rewrites outbound new orders, replaces and cancels for one destination by blanking or resetting
 * fields, then passes each to AbstractTranslator's version of the same method. Orders and replaces
 * share the same field clearing and the same order-type remapping. Replaces and cancels go on as
 * copies stripped of symbol, suffix and side. Inbound executions and cancel rejects get their
 * outbound ticket ID from TicketIDMapper, then take symbol and TargetSubID from the order held in
 * the ZConnection ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class LimeT3Translator extends AbstractTranslator
{
	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	private final String className = this.getClass().getName();
    public LimeT3Translator()
    {
        Log.notice(className,"version",getVersion());
    }

    /**
     * @return The name and version of the translator in this format 'TranslatorName_Version'.
     */
    @Override
	public String getVersion()
    {
        return "1.3" + "_" + "04-21-2009";
    }
    /**
     * @param order the order to set specific data.
     * @return The order with specific data set.
     * @throws Exception
     * Replaced Account with "" instead of NULL
     */
   @Override
public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
    {
            order.setAccount( "" ) ;

            order.Currency = "" ;
            order.Rule80A = "" ;
            order.SettlmntTyp = "" ;
            order.HandlInst = "" ;

            order.setMinQuantity( -1 ) ;

            // Peg difference is kept only for order type "P"; any other type gets NaN.
            if( !order.OrdType.equals ("P") ) order.PegDifference = Double.NaN ;

            // Only types "5" and "B" are remapped, to "1" and "2", and both also force TimeInForce
            // "7" over whatever the caller set.
            if( order.OrdType.equals( "5" ) )
            {
                // Set the OrdType Code to "1"
                order.OrdType = "1" ;
                order.TimeInForce = "7" ;
            }
            else if( order.OrdType.equals( "B" ) )
            {
                order.OrdType = "2" ;
                order.TimeInForce = "7" ;
            }
            return super.setOrderSpecificData( order ) ;
    }

    /**
     * @param ord
     * @see com.brirador.message.OrderReplace
     */
    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.setAccount( "" ) ;

        ord.Currency = "" ;
        ord.Rule80A = "" ;
        ord.SettlmntTyp = "" ;
        ord.HandlInst = "" ;

        // Unlike new orders, replaces blank TimeInForce and ExDestination, but the remapping below
        // can still set TimeInForce back to "7".
        ord.TimeInForce =  "";
        ord.ExDestination = "";

        ord.setMinQuantity( -1 ) ;

        if( !ord.OrdType.equals ("P") ) ord.PegDifference = Double.NaN ;

        if( ord.OrdType.equals( "5" ) )
        {
            ord.OrdType = "1" ;
            ord.TimeInForce = "7" ;
        }
        else if( ord.OrdType.equals( "B" ) )
        {
            ord.OrdType = "2" ;
            ord.TimeInForce = "7" ;
       }
        // Everything above changes the object passed in; from here on only the object returned by
        // copy() is altered.
        ord=  (OrderReplace)ord.copy();

        ord.Symbol = "";
        ord.SymbolSfx = "";
        ord.Side = "";

        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);

        // Example: a stored quantity of 100 and a replace quantity of 100 give NaN, so the
        // quantity is stripped; 100 against 200 keeps 200.
        if( Quant.equals( outboundTicket.getOrderQuantity(), ord.getOrderQuantity()) )
        {
            ord.setOrderQty( Double.NaN );
        }
        return super.setOrderReplaceSpecificData( ord ) ;
    }

    /**
     * @param ord
     * @see com.brirador.message.OrderCancel
     *  Clears tags 1 and 100 and the cancel type, then sends a copy
     *  without symbol, suffix, quantity and side.
     */
    @Override
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
    {
        // Tags 1 and 100 and the cancel type are emptied on the caller's cancel before the copy is
        // taken.
        ord.setUserDefinedField( 1 , "" ) ;
        ord.setUserDefinedField( 100, "") ;
        ord.setCxlType("");
        ord=  (OrderCancel)ord.copy();

        ord.Symbol = "";
        ord.SymbolSfx = "";
        ord.setOrderQty(Double.NaN);
        ord.Side = "";
        return super.setOrderCancelSpecificData( ord ) ;
    }

    @Override
	public TicketMessage setExecutionSpecificData( Execution exec) throws Exception
     {
    	// The incoming map key is turned into the outbound ticket ID before lookup; when no ticket
    	// is stored, TicketID is the only field changed.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	if (t == null){
    		Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
		if (orig != null){
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			// TargetSubID is filled from the original order's SenderSubID.
			exec.TargetSubID = orig.SenderSubID;
		}
        return exec;
     }

    @Override
	public CancelReject setCancelRejectSpecificData( CancelReject exec) throws Exception
     {
    	// Cancel rejects are looked up by ClOrdID rather than the incoming ticket key, and only
    	// the symbol, not the suffix, is copied back.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	if (t == null){
    		Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
		if (orig != null){
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
        return exec;
     }
}
