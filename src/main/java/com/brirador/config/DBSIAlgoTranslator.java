package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Only timestamps change: new orders and replaces take TransactTime from SendingTime, and cancels
 * have CxlType blanked.
 */
public class DBSIAlgoTranslator extends AbstractTranslator {
  
  /**
   * this method sets the DB specific data for the OrderReplace
   * 
   * @param ordReplace the order replace msg
 * @return OrderReplace message after decoration
   */
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    ordReplace.TransactTime = ordReplace.SendingTime;
    return ordReplace;
  }

  /**
   * this method sets the DB specific data for the new order message
   * 
   * @param order The new order msg
 * @return Message after decoration
   */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order.TransactTime = order.SendingTime;
    return order;
  }
  
  /**
   * this method sets the DB specific data for the OrderCancel
   * 
   * @param ord The order cancel msg
 * @return OrderCancel message after decoration
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	ord.CxlType = "";

    return ord;
  }


}
