/*
 * Forces the minimum quantity to -1 on every new order and replace, whatever its incoming value,
 * before the parent class translates them.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexTriton42Translator extends  AutexFix42Translator {

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    ord.setMinQuantity(-1);
    return super.setOrderSpecificData(ord);
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    ord.setMinQuantity(-1);
    return super.setOrderReplaceSpecificData(ord);
  }

}
