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
 * Marks short sells as needing no locate. On replaces it copies tags from the original order
 * before the parent class runs.
 */
public class AutexUBSAlgo42Translator extends  BroadCortTranslator {
  private static final String N = "N";
  /**
   * This is an inclusive range, so every replace checks and logs 1001 tags (6000 to 7000).
   */
  private static final int UDFLOWEST = 6000;
  private static final int UDFHIGHEST = 7000;
  private final String className = getClass().getName();

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // Side must not be null. For these digit codes equalsIgnoreCase behaves like equals.
    if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){
      ord.LocateReqd = N;  //do not allow locates
    }
    return super.setOrderSpecificData(ord);
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){
      ord.LocateReqd = N;  //do not allow locates
    }
    // This runs before the parent, so the parent sees the copied tags.
    getTagsFromOrigOrder(ord);
    return super.setOrderReplaceSpecificData(ord);
  }
  
  /**
   * Cancels get no tag copy and go straight to the parent.
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    return super.setOrderCancelSpecificData(ord);
  }
  
  /** Routes the execution back to the sender of the original order. */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    /** put back the right ticket-id **/
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    // A missed store lookup leaves TargetSubID as received, while TicketID is always replaced.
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

  public String getVersion(){
    return "4.0_2";
  }
  
  /**
   * Autex does not pass the following fields on replace orders,
   * so copy them from the original order:
   * 6000 to 7000, 168, 126 and 847
   **/
  protected void getTagsFromOrigOrder(OrderReplace ord){
    // If the ticket or its order is missing, the replace is left unchanged.
    Ticket t = (Ticket)ZConnection.getTicketStore().get(ord.TicketID);
    if (t != null){
      ZOrder orig = t.getOrder();
      if (orig != null){
        // 6000-7000 UDF tags
        for (int i=UDFLOWEST; i<=UDFHIGHEST; i++){
          copyOrderReplaceTags(ord, orig, i);
        }
        //add Tag 168 eff time
        copyOrderReplaceTags(ord, orig, 168);
        //Tag-126 Expire Time
        copyOrderReplaceTags(ord, orig, 126);
        //Tag-847 Target Strategy
        copyOrderReplaceTags(ord, orig, 847);
      }
    }
  }
  /**
   * Any non-empty value in the original overwrites the replace's own value for that tag. Empty or
   * missing values change nothing.
   */
  private void copyOrderReplaceTags(OrderReplace ord, ZOrder orig, int i){
    String tmp = orig.getUserDefinedField(i);
    Log.notice(className, "copyOrderReplaceTags()", "Value of tag " + i + "in original order is " + tmp);
    if(tmp != null && tmp.length()>0){
      ord.setUserDefinedField(i, tmp);
    }
  }
}
