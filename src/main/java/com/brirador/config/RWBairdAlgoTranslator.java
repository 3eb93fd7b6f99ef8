/*
 * Lets a user-defined field replace the time in force on orders and replaces, then hands the
 * message to the superclass handling.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class RWBairdAlgoTranslator extends GenericFix42Translator {
  public RWBairdAlgoTranslator() {
    super();
    Log.notice(runtimeClassName,"version", getVersion());
  }

  public String getVersion() {
    return "1.0.1_12-08-2011";
  }
  private final int timeInForceTag = -59;


  public TicketMessage setOrderSpecificData(ZOrder order)
	throws Exception {
      // A value that isNullOrEmpty accepts becomes TimeInForce; a rejected value other than a
      // single space clears TimeInForce to empty, while a rejected single space leaves it
      // unchanged.
      String timeInForce=order.getUserDefinedField(timeInForceTag);
      if (!com.brirador.utils.StringUtils.isNullOrEmpty(timeInForce))
          order.setTimeInForce(timeInForce);
      else if(!" ".equals(timeInForce))
          order.setTimeInForce("");
    // The override runs first so the superclass sees the adjusted time in force.
    return super.setOrderSpecificData(order);
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
    throws Exception {
      String timeInForce=order.getUserDefinedField(timeInForceTag);
          if(!com.brirador.utils.StringUtils.isNullOrEmpty(timeInForce))
              order.TimeInForce = timeInForce;
          else if(!" ".equals(timeInForce))
              order.TimeInForce = "";
    return super.setOrderReplaceSpecificData(order);
  }





}
