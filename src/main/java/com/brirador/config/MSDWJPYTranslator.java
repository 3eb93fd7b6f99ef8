/*
 * Routes new and replace orders with ExDestination "T" and currency "JPY", copying SendingTime
 * into TransactTime; only these two message types are handled here.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWJPYTranslator extends AbstractTranslator {
  
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order.ExDestination = "T";
    order.Currency = "JPY";
    order.TransactTime = order.SendingTime;
    
    return order;
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    ordReplace.ExDestination = "T";
    ordReplace.Currency = "JPY";
    ordReplace.TransactTime = ordReplace.SendingTime;
    
    return ordReplace;
  }
}
