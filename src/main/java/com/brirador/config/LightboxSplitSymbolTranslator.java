package com.brirador.config;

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

/**
 * Splits symbols such as mutual fund classes (class A is symbol + suffix A,
 * class B is symbol + suffix B, etc... ).
 * 
 * If the symbol contains a slash, we will treat the preceeding letters as the 
 * symbol and the following letter as the symbol suffix.
 * 
 * @see AbstractTranslator
 * @see com.brirador.message.ZOrder
 *
 */
public class LightboxSplitSymbolTranslator extends AbstractTranslator
{
	public LightboxSplitSymbolTranslator()
    {
        Log.notice( runtimeClassName, "version", getVersion());
    }
	
	/**
     * @return The name and version of the translator in this format 'TranslatorName_Version'.
     */
    public String getVersion()
    {
        return "1.1" + "_" + "10-06-2009";
    }
	
	/**
    *
    * @param ord @see com.brirador.message.ZOrder 
    * @throws Exception
    * @return the order, or a copy with the symbol split at the slash
    */
   public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
   {
	   // Only a slash after at least one character triggers a split. A copy is sent, so the
	   // caller's order keeps the combined symbol. Example: "ABC/A" goes out as symbol "ABC" with
	   // suffix "A".
	   if( containsSlash(ord.Symbol) )
	   {
		   ZOrder copy = (ZOrder)ord.copy();
		   String symbol = copy.getSymbol();
		   copy.setSymbol( getCharactersBeforeSlash(symbol) );
		   // Everything after the first slash becomes the suffix, not just one letter: "ABC/A/B"
		   // gives suffix "A/B", and "ABC/" gives an empty suffix.
		   copy.setSymbolSfx( getCharacterAfterSlash(symbol) );
		   ord = copy;
	   }
       return ord;
   }

   /**
    * @param ordReplace @see com.brirador.message.OrderReplace
   * @throws Exception
    */
   @Override
   public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
   {
	   // Replaces use the same split as new orders, so a replace carries the symbol in the same
	   // form as the order it changes.
	   if( containsSlash(ordReplace.Symbol) )
	   {
		   OrderReplace copy = (OrderReplace)ordReplace.copy();
		   String symbol = copy.getSymbol();
		   copy.setSymbol( getCharactersBeforeSlash(symbol) );
		   copy.setSymbolSfx( getCharacterAfterSlash(symbol) );
		   ordReplace = copy;
	   }
	   return ordReplace;
   }

   /**
    * @param ordCancel @see com.brirador.message.OrderCancel
   * @throws Exception
    */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// Cancels use the same split, again on a copy.
		if( containsSlash(ordCancel.Symbol) )
		{
			OrderCancel copy = (OrderCancel)ordCancel.copy();
			String symbol = copy.getSymbol();
			copy.setSymbol( getCharactersBeforeSlash(symbol) );
			copy.setSymbolSfx( getCharacterAfterSlash(symbol) );
			ordCancel = copy;
		}
		return ordCancel;
	}
	
	/**
    * @param exec @see com.brirador.message.Execution
    * @return the execution with its ticketID, symbol and suffix set from the original order
    * This is here to set the ticketID. Without it, you will receive an OutboundTicketNotFound
    * exception/message.
    */
   public TicketMessage setExecutionSpecificData( Execution exec)
    {
    	// The ticket ID is resolved from the incoming map key. If no ticket exists, this is only
    	// logged, and the execution is returned with just TicketID changed.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	if (t == null){
    		Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
		if (orig != null){
			// Symbol and suffix come from the stored order and overwrite whatever the execution
			// reported.
			exec.Symbol = orig.Symbol;
			exec.SymbolSfx = orig.SymbolSfx;
		}
    	
        return exec;
    }
   
   /**
    * @param exec @see com.brirador.message.Execution
    * @return the cancel reject with its ticketID and symbol set from the original order
    * This is here to set the ticketID. Without it, you will receive an OutboundTicketNotFound
    * exception/message.
    */
   public CancelReject setCancelRejectSpecificData( CancelReject exec) throws Exception
    {
    	// Cancel rejects are mapped by ClOrdID rather than by the incoming map key. Only the
    	// symbol is copied; the suffix stays as received.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	if (t == null){
    		Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
		if (orig != null){
			exec.setSymbol(orig.getSymbol());
		}
        return exec;
    }

   /** 
    * @param symbol
    * @return <br>
    * <code>true</code> Returned if symbol contains a slash in an index greater than zero ("/SYMB" returns false).
    * <code>false</code> if not.
    * 
    * Looking for a slash in the string that is after at least one character in the symbol.
    */
   private boolean containsSlash(final String symbol)
   {
	    // A slash at index 0 returns false, so "/A" is sent unchanged. A null symbol throws
	    // NullPointerException here.
	    if (  symbol.indexOf("/") > 0)
	    {
	    	return true;
	    }
	    return false;
   }
   
   /**
    * @param symbol -
    * @return the character after the slash, if it's there . . . . else empty string ("")
    */
   private String getCharacterAfterSlash( final String symbol )
   {
	   String returnValue = "";
	   int index = symbol.indexOf("/");
	   // With no slash, or nothing after it, the result is the empty string.
	   if ( index != -1 && symbol.length() > (index + 1) )
	   {
		   returnValue = symbol.substring( index + 1 );
	   }
	   return returnValue;
   }
   
   /**
    * @param symbol
    * @return the characters before a slash, if it's there . . . . else empty string ("")
    */
   private String getCharactersBeforeSlash( final String symbol )
   {
	   String returnValue = "";
	   int index = symbol.indexOf("/");
	   if ( index != -1 )
	   {
		   returnValue = symbol.substring( 0, index );
	   }
	   return returnValue;
   }
}
