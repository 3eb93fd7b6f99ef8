/*
 * Adjusts orders, replaces and cancels before the parent's security-ID translation, and routes
 * executions and cancel rejects back to the original sender. New orders take their settlement type
 * from the basket's inbound ticket. Short sells with no tag 5700 get the LOCATE_FIRM property, and
 * the peg difference survives only for certain 6401 values. Replaces copy custom tags from the
 * stored original order. Every outbound order message has ClientID and UDF 7777 blanked.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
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
import com.brirador.utils.properties.PropertyFile;

import java.util.HashMap;

public class AutexToMerrill_SecurityID_Translator extends  Autex42_SecurityID_Translator{
  private String className = getClass().getName();
  private String LOCATE_FIRM = "";  
  private HashMap settlementMap = new HashMap();
  /**
   * Inclusive range of UDF tags copied from the original order on a replace: 6400 through 6500,
   * which is 101 tags.
   */
  private static final int BEGIN_TAG = 6400;
  private static final int END_TAG = 6500;

  public AutexToMerrill_SecurityID_Translator(){
    Log.notice(className, "getVersion() ", getVersion());
    // LOCATE_FIRM is read once here, so it must be set in the property file before startup. If it
    // is missing, it stays empty.
    loadSettlementMapping();
    init();
  }
  
  public String getVersion(){
    return "1.1_02-20-2009";
  }

  private void loadSettlementMapping(){
    settlementMap.put("0", "Regular");
    settlementMap.put("1", "Cash");
    settlementMap.put("2", "Next Day");
    settlementMap.put("3", "T+2");
    settlementMap.put("4", "T+3");
    settlementMap.put("5", "T+4");
    settlementMap.put("6", "Future");    
    settlementMap.put("7", "When Issued");
    settlementMap.put("8", "Sellers Option");
    settlementMap.put("9", "T+5");
  }

  private void init(){   
    LOCATE_FIRM = PropertyFile.getInstance().getProperty("LOCATE_FIRM","");     
  } 
  
  /**
   * check MPID (Tag-5700) is set for each order (Agency)
   * Set MPID (Tag-5700) to LOCATE_FIRM for short sells if not present               
   */
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

    // Neither the basket nor the symbol status is checked for null. The order must therefore
    // belong to a stored basket that holds its symbol with suffix.
    Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
    BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
    Ticket inboundTicket = bss.getInboundTicket();

    // The settlement type is overwritten only when an inbound ticket exists; otherwise the order
    // keeps its own.
    if (inboundTicket != null){
      ZOrder inboundOrder = inboundTicket.getOrder();
      Log.notice(getClass().getName(), "setOrderSpecificData()", "Changing Settlement value from " +
        ord.SettlmntTyp + " to " + inboundOrder.SettlmntTyp);          
      ord.SettlmntTyp = inboundOrder.SettlmntTyp;
    }

    // A zero or negative minimum quantity is replaced by -1, so 0 becomes -1 and 100 stays 100.
    if (Quant.lessEquals(ord.getMinQuantity(), 0)){
      ord.setMinQuantity(-1);
    }

    String mpid = null;
    
    mpid = ord.getUserDefinedField(5700);     
    if (mpid != null) mpid = mpid.trim();
    
    // Tag 5700 counts as missing when it is null or blank after trimming. Then, only for side 5 or
    // 6, LOCATE_FIRM is written and read back. If LOCATE_FIRM is empty, the read-back is empty and
    // LocateReqd is left unchanged.
    if(mpid == null || mpid.equals("")) {
      if (ord.Side.equals("5") || ord.Side.equals("6")){
        ord.setUserDefinedField(5700, LOCATE_FIRM);
        mpid = ord.getUserDefinedField(5700);
        if(mpid != null && !mpid.equals(""))
          ord.LocateReqd = "N";  //do not allow locates
      }       
    }     
    
    String tmp = ord.getUserDefinedField(6401);
    
    // For 6401 values 23 or 30, a zero peg becomes NaN and any other value passes through. Every
    // other 6401 value, including a missing one, clears the peg. For example, 6401=23 with 0.5
    // keeps 0.5, while 6401=25 with 0.5 becomes NaN.
    if (tmp != null && (tmp.equals("23") || tmp.equals("30"))){
      if (ord.PegDifference == 0) ord.PegDifference = Double.NaN;
    }else{
      ord.PegDifference = Double.NaN;
    }

    ord.ClientID = "";
    ord.setUserDefinedField(7777, "");
    
    // The parent translation runs last, on the already adjusted order.
    return super.setOrderSpecificData(ord);
  }
  /**
   * Autex does not pass the custom tags on replace orders.
   * When the original order has rank (Tag-6401) 23, 25 or 30 and the replace
   * has none, copy from the original order:
   * 6400 - 6500 UDF tags
   * 168 EffectiveTime
   * PegDifference and DiscretionOffset
   * **/
  private void setOrderReplaceCustomTag(OrderReplace ord){
    // The ticket for the replace's TicketID must be in the store, because its order is read
    // without a null check. That stored order is the original order.
    Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
    ZOrder order = ticket.getOrder();
    String udf = null;
    String tmp = order.getUserDefinedField(6401);
    String tmp1 = ord.getUserDefinedField(6401);
    // Copying happens only when the original 6401 is 23, 25 or 30 and the replace's 6401 is null
    // or empty. For example, original 25 with replace 23 copies nothing.
    if (tmp != null && (tmp1 == null || tmp1.equals(""))  &&  (tmp.equals("23") || tmp.equals("25") || tmp.equals("30")))
   {
     // The peg is cleared first and restored below only when the original's peg is not NaN.
     ord.PegDifference = Double.NaN;
     // Only non-empty values are copied, so an empty original tag never overwrites one already on
     // the replace.
     for (int i = BEGIN_TAG; i <= END_TAG; i ++){
      udf = order.getUserDefinedField(i);
      if (udf != null && !udf.equals("")){
        ord.setUserDefinedField(i, udf);
      }
    } 
    udf = order.EffectiveTime;
    // The original EffectiveTime travels as UDF 168 on the replace.
    if (udf != null && !udf.equals("")) ord.setUserDefinedField(168, udf);
    if (!Double.isNaN(order.PegDifference)) ord.PegDifference = order.PegDifference;
    if (!Double.isNaN(order.DiscretionOffset)) ord.DiscretionOffset = order.DiscretionOffset;
   }

  }
  
  /**
   * Uses the same minimum-quantity and tag 5700 rules as new orders. No settlement copy or 6401
   * peg rule is applied here; the peg changes only inside setOrderReplaceCustomTag.
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    if (Quant.lessEquals(ord.getMinQuantity(), 0)){
      ord.setMinQuantity(-1);
    }

    String mpid = null;
    
    mpid = ord.getUserDefinedField(5700);     
    if (mpid != null) mpid = mpid.trim();
    
    if(mpid == null || mpid.equals("")) {
      if (ord.Side.equals("5") || ord.Side.equals("6")){
        ord.setUserDefinedField(5700, LOCATE_FIRM);
        mpid = ord.getUserDefinedField(5700);
        if(mpid != null && !mpid.equals(""))
          ord.LocateReqd = "N";  //do not allow locates
      }       
    } 

    ord.ClientID = "";
    ord.setUserDefinedField(7777, "");
    // The custom-tag copy runs before the parent translation, so the parent sees the restored
    // tags.
    setOrderReplaceCustomTag(ord);
    return super.setOrderReplaceSpecificData(ord);
  }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    ord.ClientID = "";
    ord.setUserDefinedField(7777, "");
    return super.setOrderCancelSpecificData(ord);
  }
  
  /** Routes the execution back to the sender of the original order. */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    /** put back the right ticket-id **/
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    // If no ticket is stored under the remapped ID, TargetSubID keeps its incoming value.
    Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
    if (t != null) exec.TargetSubID = t.getOrder().SenderSubID;
    return exec;
  }
  
  /** Routes the cancel reject back to the sender of the original order. */
  public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
    /** put back the right ticket-id **/
    cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
    Ticket t = (Ticket)ZConnection.getTicketStore().get(cr.TicketID);
    if (t != null) cr.TargetSubID = t.getOrder().SenderSubID;
    return cr;
  }
  
}
