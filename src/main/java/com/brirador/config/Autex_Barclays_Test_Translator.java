package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Autex_Barclays_Test_Translator extends AutexFix42Translator {
  static final String Account = "TEST";

  /**
   * Set the account tags in new order singles to "TEST".
   * 
   * @param ord The message containing the information.
   * @return The possibly modified message.
   */
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // The parent runs first, so the adjustments and Account below apply to its output.
    ord = (com.brirador.message.ZOrder) super.setOrderSpecificData(ord);
    // Minimum and display quantities of zero or below become -1.
    if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
      ord.setMinQuantity(-1);
    }
    if (Quant.lessEquals(ord.getDisplayQuantity(), 0.0)) {
      ord.setDisplayQuantity(-1);
    }
    // Any non-positive peg offset is cleared, so -0.01 becomes NaN just as 0 does.
    if (Quant.lessEquals(ord.PegDifference, 0.0)) {
      ord.PegDifference = Double.NaN;
    }
    ord.Account = Account;
    return ord;
  }

  /**
   * Set the account tags in order replace requests to "TEST".
   * 
   * @param ord The message containing the information.
   * @return The possibly modified message.
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // Same order as new orders: the parent first, then the same quantity, peg and Account rules.
    ord = (com.brirador.message.OrderReplace) super.setOrderReplaceSpecificData(ord);
    if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
      ord.setMinQuantity(-1);
    }
    if (Quant.lessEquals(ord.getDisplayQuantity(), 0.0)) {
      ord.setDisplayQuantity(-1);
    }
    if (Quant.lessEquals(ord.PegDifference, 0.0)) {
      ord.PegDifference = Double.NaN;
    }
    ord.Account = Account;
    return ord;
  }

  /**
   * Set the account tags in order cancel requests to "TEST".
   * 
   * @param ord The message containing the information.
   * @return The possibly modified message.
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    ord = (com.brirador.message.OrderCancel) super.setOrderCancelSpecificData(ord);
    // Here cancels set Account directly, not a user-defined field.
    ord.Account = Account;
    return ord;
  }

}
