/*
 * For new orders and replaces, sets the peg difference to NaN unless the order type is exactly
 * "P". Only that type keeps its incoming peg value.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexToFidessaFix42Translator extends AutexFix42Translator {
  public TicketMessage setOrderSpecificData(ZOrder order) {
    if (!order.OrdType.equals("P")){
      order.PegDifference = Double.NaN;
    }

    return order;
  }
  
   public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) {
     if (!ordReplace.OrdType.equals("P")) {
       ordReplace.PegDifference = Double.NaN;
     }
     return ordReplace;
   }

}
