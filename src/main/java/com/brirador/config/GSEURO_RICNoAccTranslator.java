package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * GSEURO_RICNoAccTranslator: overrides GSEUROV2RIC_ColumnTranslator.java setOrderReplaceSpecificData(),
 * setOrderSpecificData(), and setOrderCancelSpecificData() methods.
 * Incoming messages from the order entry application will be inspected and manipulated
 * if necessary.
 */
public class GSEURO_RICNoAccTranslator extends GSEUROV2RIC_ColumnTranslator {

  @Override
  public TicketMessage setOrderSpecificData(ZOrder origOrder) throws Exception{

      // Account is cleared on the caller's own object before the parent runs, so the parent and
      // any later reader of origOrder see it empty.
      origOrder.Account = "";

      return super.setOrderSpecificData(origOrder);

  }

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord )throws Exception{

      ord.Account = "";

      return super.setOrderReplaceSpecificData(ord);

  }

  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord )throws Exception{

      ord.Account = "";

      return super.setOrderCancelSpecificData(ord);
  }

}
