/*
 * Adds futures and pegging adjustments on top of Fix42Translator, then hands new, replace and
 * cancel messages to the superclass. A symbol whose last character is a digit gets SecurityType
 * "FUT" and, when SecurityMaster holds a non-empty RIC for it, SecurityID set to that RIC with
 * IDSource "5". Order status requests are refused. Executions and cancel rejects are mapped back
 * to the outbound ticket, whose original order supplies TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MSDWFuturesTranslatorV1 extends Fix42Translator  {
    
  public MSDWFuturesTranslatorV1() {
    super();
    // Logs the version string when the translator is created.
    Log.notice(runtimeClassName, "version", getVersion());
  }
  
  public String getVersion() {
    return "1.2.3_04-09-2010";
  }
  
  /**
   * The field initializer runs before the constructor body, so sm is ready for every translate
   * call.
   */
  protected SecurityMaster sm = SecurityMaster.getInstance();
  
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    
    if (isFuture(ord.getSymbol()) ) {
        ord.SecurityType = "FUT";
        ord.HandlInst = "1";
        setSecurityID(ord);      
    }
    
    // Any OrdType other than "P" has its PegDifference cleared to NaN, so only pegged orders keep
    // a peg offset.
    if(!ord.OrdType.equals("P"))
    {
        ord.PegDifference = Double.NaN;
    }
        
    // The superclass step runs last, so it sees the futures fields and the cleared peg value.
    return super.setOrderSpecificData(ord);
  }
  
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
  throws Exception {
    
    if (isFuture(ord.getSymbol()) ) {
      
      ord.SecurityType = "FUT";
      ord.HandlInst = "1";
      setSecurityID(ord);      
    }
    
    if(!ord.OrdType.equals("P"))
    {
        ord.PegDifference = Double.NaN;
    }
    
    return super.setOrderReplaceSpecificData(ord);
  }
  
  @Override
  public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {
    
    if (isFuture(ord.getSymbol()) ) {
      ord.SecurityType = "FUT";
      setSecurityID(ord);
    }
    
    return super.setOrderCancelSpecificData(ord);
  }
  
  @Override
  public TicketMessage setOrderStatusSpecificData (OrderStatus orderStatus) throws Exception
  {
      // Every order status request is rejected by throwing, so callers must handle the exception.
      throw new Exception("Morgan Stanley does not support Order Status Request messages");
  }
  
  @Override  
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    
    // The incoming key is swapped for the outbound ticket ID, and that ID is then used to look up
    // the ticket store.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());  
    
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    
    if (t == null) {
      Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      // The execution is returned with the remapped TicketID even when no ticket is found.
      return exec;
    }
    
    ZOrder orig = t.getOrder();
    
    // TargetSubID echoes the original order's SenderSubID; it is left unchanged when the ticket
    // holds no order.
    if (orig != null) exec.TargetSubID = orig.SenderSubID;
    
    return exec;      
  }  
  
  @Override
  public CancelReject setCancelRejectSpecificData(CancelReject exec)
  throws Exception {
    
    // Cancel rejects are keyed by ClOrdID rather than by the incoming ticket key used for
    // executions.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    
    if (t == null) {
      Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }
    
    ZOrder orig = t.getOrder();
    
    if (orig != null) {
      // The symbol is also restored from the original order.
      exec.setSymbol(orig.getSymbol());
      exec.TargetSubID = orig.SenderSubID;
    }
    
    return exec;      
  }
  
  private boolean isFuture(String symbol) {
    // Treats a symbol ending in a digit as a future; an empty symbol throws on charAt(-1).
    if("0123456789".indexOf(symbol.charAt(symbol.length()-1))!=-1)
      return true;
    return false;
  }
  
  private TicketMessage setSecurityID(SymbolMessage ord) {
    // A security missing from SecurityMaster would make sec null, and the next line would then
    // throw.
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    String ricValue = sec.getRIC();
    // With a null or empty RIC, SecurityID and IDSource keep whatever values they already had.
    if (ricValue != null && !ricValue.equals("")) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource = "5";
    }
    return ord;    
  }
}
