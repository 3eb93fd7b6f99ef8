/*
 * Extends the Citi security-ID translation so new orders, replaces and cancels all leave with the
 * same DeliverToSubID constant, set after the parent class has made its own changes.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexToCiti_CITIMATCH_SecurityID_Translator extends AutexToCiti_SecurityID_Translator {
  private static final String tag129value = "CITIMATCH";

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

    // The parent runs first, so this value replaces any DeliverToSubID the parent set. The cast
    // expects the parent to return the same message type it was given.
    ord = (ZOrder) super.setOrderSpecificData(ord);
    ord.setDeliverToSubID(tag129value);
    return ord;
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

    ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
    ord.setDeliverToSubID(tag129value);
    return ord;
  }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

    ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
    ord.setDeliverToSubID(tag129value);
    return ord;
  }
  
}
