/*
 * Wraps a BroadCortTranslator instance: new, replace and cancel messages pass through it first,
 * and new and replace orders then get display and minimum quantities from user-defined fields 8111
 * and 8110. A replace also receives selected tags and times from the original order in the
 * ZConnection ticket store. Executions and cancel rejects are re-keyed to the outbound ticket
 * through TicketIDMapper. Their TargetSubID is then set from that ticket's order.
 */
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
   * GSUSTranslator: overrides AbstractTranslator.java methods.
   * Incoming messages from the order entry application will be inspected and manipulated
   * if necessary.
   */
public class GSUSTranslator extends AbstractTranslator {


  /**
   * Only these tags are carried from the original order onto a replace; the 11000 range copied by
   * GSEUROV2Translator is not copied here.
   */
  private int[] udfTags = { 8031, 8038, 8039, 8042, 8035, 8040,
    8036, 8037, 8044, 8041, 8045, 20000 };


  private final String className = this.getClass().getName();

  private static  final int MAX_FLOOR_UDF = 8111;
  private static final int MIN_QTY_UDF = 8110;

  /**
   * Used by composition rather than inheritance, so its results, not the superclass methods, form
   * the base of each order message.
   */
  protected BroadCortTranslator bct = new BroadCortTranslator();


  public GSUSTranslator() {
  }

  /**
   * Copies non-empty tags, the effective time as field 168 and the expire time; a missing ticket
   * is logged and skips the copy.
   */
  protected void getTagsFromOrigOrder(OrderReplace ord ) {

    String tmp = null;

    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

    if (t == null) {

      Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);

      return;

    }

    ZOrder orig = (ZOrder)t.getOrder();

    if ( orig != null ) {

      for (int i = 0; i < udfTags.length; i++) {

        tmp = orig.getUserDefinedField(udfTags[i]);

        if (tmp != null && tmp.length() > 0) {

            ord.setUserDefinedField(udfTags[i], tmp);

        }

      }

      tmp = orig.EffectiveTime;

      if (tmp != null && tmp.length() > 0) {

        ord.setUserDefinedField(168, tmp);

      }

      tmp = orig.ExpireTime;

      if (tmp != null && tmp.length() > 0) {
        ord.ExpireTime = tmp;
      }

    }

  }

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord )throws Exception{

      // The BroadCort result is cast back to OrderReplace, and all later edits go to it.
      ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);

      String tmp = null;

      getTagsFromOrigOrder( ord );

      Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

      if (t == null) {

        Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);

        return ord;

      }

      ZOrder orig = (ZOrder)t.getOrder();

      if ( orig != null ) {

        // Quantities come from the original order's fields. For example, 8111 "200" gives display
        // quantity 200 and clears 8111 on the replace, while a non-numeric value makes
        // Integer.parseInt throw out of the method.
        tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);

        if (tmp != null && tmp.length() > 0) {

          ord = (OrderReplace)ord.copy();

          ord.setDisplayQuantity(Integer.parseInt(tmp));

          ord.setUserDefinedField(MAX_FLOOR_UDF, "");

        }

       tmp = orig.getUserDefinedField(MIN_QTY_UDF);

        if (tmp != null && tmp.length() > 0) {

          ord = (OrderReplace)ord.copy();

          ord.setMinQuantity(Integer.parseInt(tmp));

          ord.setUserDefinedField(MIN_QTY_UDF, "");

        }

      }

      return ord;

  }

  @Override
  public TicketMessage setOrderSpecificData(ZOrder origOrder) throws Exception{

      origOrder = (ZOrder)bct.setOrderSpecificData(origOrder);

      String tmp = null;

      // New orders read the quantity fields from themselves after the BroadCort step; this
      // translator has no 0-to-minus-one minimum quantity rule.
      tmp = origOrder.getUserDefinedField(MAX_FLOOR_UDF);

      if (tmp != null && tmp.length() > 0) {

        origOrder = (ZOrder)origOrder.copy();

        origOrder.setDisplayQuantity(Integer.parseInt(tmp));

        origOrder.setUserDefinedField(MAX_FLOOR_UDF, "");

      }

      tmp = origOrder.getUserDefinedField(MIN_QTY_UDF);

      if (tmp != null && tmp.length() > 0) {

        origOrder = (ZOrder)origOrder.copy();

        origOrder.setMinQuantity(Integer.parseInt(tmp));

        origOrder.setUserDefinedField(MIN_QTY_UDF, "");

      }

      return origOrder;
  }

  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord )throws Exception{

     return bct.setOrderCancelSpecificData(ord);

  }

  @Override
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
  {
    // The incoming key is mapped to the outbound order's ticket ID before the lookup, so the
    // report is tied to the ticket kept on this side.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

    // With no matching ticket, TargetSubID is left as received; otherwise it echoes the
    // SenderSubID of the stored order.
    if(t != null)
    {
        exec.TargetSubID = t.getOrder().SenderSubID;
    }

    return exec;

  }

  @Override
  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
  {
    // Same re-keying and TargetSubID rule as for executions.
    cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
    Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

    if(t != null)
    {
        cancelReject.TargetSubID = t.getOrder().SenderSubID;
    }

    return cancelReject;
  }

  @Override
  public String getVersion()
  {

    return "4.0_2";
  }

}
