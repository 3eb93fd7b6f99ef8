/*
 * Rewrites a display quantity of zero or below to -1 on new orders and replaces, so 0 and -10 both
 * become -1 while 100 is kept; cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AUTEXTranslator extends AbstractTranslator {

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
  {
    if(Quant.lessEquals(ordReplace.getDisplayQuantity(), 0.0))
      ordReplace.setDisplayQuantity(-1);
    return ordReplace;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    if(Quant.lessEquals(order.getDisplayQuantity(), 0.0))
      order.setDisplayQuantity(-1);
    return order;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
  {
    return ordCancel; 
  }

  }
