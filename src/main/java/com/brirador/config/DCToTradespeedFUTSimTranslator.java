/*
 * Marks new orders, replaces and cancels as futures, then hands them to the parent simulator
 * translator unchanged otherwise.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DCToTradespeedFUTSimTranslator extends DCToTradespeedSimTranslator {

  private static final String FUT = "FUT";
  
  public DCToTradespeedFUTSimTranslator() {
    super();
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // Set before delegating, so the parent's translation already sees SecurityType FUT and may
    // still change it.
    ord.SecurityType = FUT;
    return super.setOrderSpecificData(ord);
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    ord.SecurityType = FUT;
    return super.setOrderReplaceSpecificData(ord);
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    ord.SecurityType = FUT;
    return super.setOrderCancelSpecificData(ord);
  }
}
