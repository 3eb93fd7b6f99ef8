/*
 * Rewrites order, cancel and replace messages from security-master data and then passes each
 * result to BroadCortTranslator's handler of the same kind. The symbol-with-suffix is looked up,
 * its getRIC() value goes into SecurityID, and on a copy it also becomes Symbol. Orders and
 * replaces additionally get ExDestination from the text after the last dot and Currency from the
 * security, while cancels get neither. Execution and cancel-reject replies do not call the parent:
 * each maps its incoming key to the outbound order's ticket ID and copies the symbol from the
 * order stored on that ticket.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import com.brirador.utils.SecurityMaster;

public class JPMFToSEB_CASHTranslator extends BroadCortTranslator
{
  protected SecurityMaster sM = SecurityMaster.getInstance();
  /**
   * getClass().getName() gives the full runtime class name, so a subclass logs under its own name.
   */
  private final String className = this.getClass().getName();
  
  @Override
  public String getVersion(){ return "4.0_2"; }
  
  public JPMFToSEB_CASHTranslator() {
    Log.notice( this.getClass().getName(),"subclass getVersion() ", getVersion() );
  }
  
  @Override
  public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
  {
    // look up in security master cache
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
    if ( sec != null ) {
      ord.SecurityID = sec.getRIC();
      ord.IDSource   = "5";
      ord.ExDestination = getStringAfterLastDelimeter( ord.SecurityID, "." );
  
      ord.Currency   = sec.getCurrency();
      ZOrder newOrder = (ZOrder) ord.copy();
      newOrder.Symbol    = newOrder.SecurityID;
      newOrder.SymbolSfx = "";
      ord = newOrder;
    } else {
      Log.error(className , "setOrderSpecificData", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
    }
    // The parent's handler runs on both branches, receiving either the rewritten copy or, when the
    // lookup failed, the order as it arrived.
    return super.setOrderSpecificData(ord);
  }
    
  @Override
  public TicketMessage setOrderCancelSpecificData( OrderCancel ord)  throws Exception
  {
    // look up in security master cache
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
    if ( sec != null ) {
      ord.SecurityID = sec.getRIC();
      ord.IDSource   = "5";

      // A cancel gets no ExDestination or Currency; only SecurityID, IDSource and the symbol swap
      // precede the parent call.
      OrderCancel newOrder = (OrderCancel) ord.copy();
      newOrder.Symbol    = newOrder.SecurityID;
      newOrder.SymbolSfx = "";
      ord = newOrder;
    } else {
      Log.error(className , "setOrderCancelSpecificData", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
    }
    return super.setOrderCancelSpecificData( ord);
  }
   
  @Override
  public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception
  {
    // look up in security master cache
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
    if ( sec != null ) {
      ord.SecurityID = sec.getRIC();
      ord.IDSource   = "5";
      ord.ExDestination = getStringAfterLastDelimeter( ord.SecurityID, "." );
  
      ord.Currency   = sec.getCurrency(); 
      OrderReplace newOrder = (OrderReplace) ord.copy();
      newOrder.Symbol    = newOrder.SecurityID;
      newOrder.SymbolSfx = "";
      ord = newOrder;
    } else {
      Log.error(className , "setOrderReplaceSpecificData", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
    }
    return super.setOrderReplaceSpecificData(ord);
  }
  
  @Override
  public TicketMessage setExecutionSpecificData( Execution exec)  throws Exception
  {
    // TicketID is replaced with the mapped outbound ID before the store lookup, so it stays mapped
    // even on the early return.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
    Ticket t = (Ticket) ZConnection.getTicketStore().get( exec.TicketID );
    if ( t == null ) {
      Log.error( className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID  );
      return exec;
    }
    ZOrder orig = (ZOrder) t.getOrder();
    if ( orig != null ) {
      exec.Symbol = orig.getSymbol();
      exec.SymbolSfx = orig.getSymbolSfx();
    }
    return exec;
  }
  
  @Override
  public CancelReject setCancelRejectSpecificData( CancelReject exec)  throws Exception
  {
    // As with executions, the mapped ID stays on the reject even when no ticket is found.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
    Ticket t = (Ticket) ZConnection.getTicketStore().get( exec.TicketID );
    if ( t == null ) {
      Log.error( className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID  );
      return exec;
    }
    ZOrder orig = (ZOrder) t.getOrder();
    if ( orig != null ) {
      // Only the symbol is restored here, through setSymbol; unlike setExecutionSpecificData, no
      // suffix is copied.
      exec.setSymbol(orig.getSymbol());
    }
    return exec;  
  }  
  
  private String getStringAfterLastDelimeter(String passedString, String delimeter)
  {
    // Null becomes "", and the result is empty unless the last dot sits after position 0. For
    // example, "NA.XNYS" has its last dot at index 2, giving "XNYS".
    String tmp = passedString == null ? "" : passedString.trim();
    if( delimeter.length() != 0 ) {
      int index = tmp.lastIndexOf(delimeter);
      if( index > 0 && tmp.length() > 0) {  // empty when the delimeter is not in the string
        tmp = tmp.substring(index+1);
      } else {
        tmp = "";
      }
    } else {
      tmp = "";
    }
    return tmp;
  }
    
}
