/*
 * Applies the parent's ARCA fields, then forces ExecInst to "6" on new orders and replaces,
 * overriding any peg value the parent chose; cancels keep the inherited behaviour.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ARCA_BOOKTranslator extends ARCATranslator
{
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
  {
    super.setOrderReplaceSpecificData(ordReplace);
    ordReplace.ExecInst="6";
    return ordReplace;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    super.setOrderSpecificData(order);
    order.ExecInst="6";
    return order;
  }

}
