/*
 * Prepares outgoing order, cancel and replace messages by looking up each message's
 * symbol-with-suffix in the security master. The getRIC() value goes into SecurityID, and a copy
 * of the message is returned with that value as its Symbol. Execution reports travel back the
 * other way: their ticket ID is mapped to the outbound order's ticket, and the symbol stored on
 * that ticket's order replaces the symbol they arrived with. When a lookup fails, the error is
 * logged and the message is returned with its original symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

//****
// re SecurityID
// the symbol is looked up in the security master and its RIC
// is sent as the SecurityID in the message to ITG europe
// <SecID Tag="48" Value="NA.XNYS"/>
// <SecIDSource Tag="22" Value="5"/>
//*****
  

public class JPMFToITGEuropeSMFTranslator extends AbstractTranslator
{
  protected SecurityMaster sM = SecurityMaster.getInstance();

  private static final String className = JPMFToITGEuropeSMFTranslator.class.getSimpleName();
  private static final String RULE80A_VAL = "A";
  
  
	
  @Override
  public TicketMessage setOrderSpecificData( ZOrder  ord ) throws  Exception
  {
	// Rule80A is set before the lookup, so the message carries it even when the security is
	// unknown.
	ord.Rule80A = RULE80A_VAL;
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
    if ( sec != null ) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource   = "5";
        ord.Currency   = sec.getCurrency();
   
        // The copy's Symbol is read from newOrder.SecurityID, which is why the security fields are
        // set on ord before copy() is called. Only the copy has its Symbol and SymbolSfx replaced.
        ZOrder newOrder = (ZOrder) ord.copy();
     
        newOrder.Symbol    = newOrder.SecurityID;
        newOrder.SymbolSfx = "";
        ord = newOrder;
      } else {
        Log.error(className , "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
      }
   
    return ord;
  }
  
  @Override
  public TicketMessage setOrderCancelSpecificData( OrderCancel ord )
  {
    // A cancel gets no Rule80A and no Currency; only SecurityID, IDSource and the symbol swap
    // follow a successful lookup.
    Security sec = sM.getSecurity( ord.getSymbolWithSuffix() );
      if ( sec != null ) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource   = "5";
        OrderCancel newOrder = (OrderCancel) ord.copy();
     
        newOrder.Symbol    = newOrder.SecurityID;
        newOrder.SymbolSfx = "";
        ord = newOrder;
      } else {
        Log.error(className , "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
      }
   
    return ord;
  }
  
  @Override
  public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws  Exception
  {
	ord.Rule80A = RULE80A_VAL;
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
    if ( sec != null ) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource   = "5";
        ord.Currency   = sec.getCurrency();
     
        OrderReplace newOrder = (OrderReplace) ord.copy();
     
        newOrder.Symbol    = newOrder.SecurityID;
        newOrder.SymbolSfx = "";
        ord = newOrder;
      } else {
        Log.error(className , "", "secmaster lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
      }
     
    return ord;  
  }
  
  @Override
  public TicketMessage setExecutionSpecificData( Execution exec )  throws  Exception
  {
    // TicketID is overwritten with the mapped outbound ID before the store lookup, so even the
    // early return below carries the mapped ID.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
    Ticket t = ZConnection.getTicketStore().get( exec.TicketID );
    if ( t == null ) {
      Log.error( className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID  );
      return exec;
    }
    // If the ticket holds no order, the execution keeps the symbol it arrived with.
    ZOrder orig = t.getOrder();
    if ( orig != null ) {
        exec.Symbol = orig.getSymbol();
        exec.SymbolSfx = orig.getSymbolSfx();
    }
    return exec;  
  }
    
    
}
