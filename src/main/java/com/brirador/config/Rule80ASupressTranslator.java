/*
 * Reduces Rule80A on new orders and replaces, and user field 47 on cancels, to either Y or empty,
 * and clears CxlType on cancels.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Rule80ASupressTranslator extends AbstractTranslator {

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
    throws Exception
  {
    // Y in either case becomes Y, and every other value, such as A, becomes empty.
    ord.setUserDefinedField(47, ord.getUserDefinedField(47).equalsIgnoreCase("Y") ? "Y" : "");   
    ord.CxlType="";
    return ord;
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
    ord.Rule80A = ord.Rule80A.equalsIgnoreCase("Y") ? "Y" : "";    
    return ord;
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
    ord.Rule80A = ord.Rule80A.equalsIgnoreCase("Y") ? "Y" : "";
    return ord;
  }
}
