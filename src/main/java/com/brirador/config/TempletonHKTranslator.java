/*
 * Builds on the UK translator. After the parent has rewritten a new order or replace, a
 * destination of "Q" is changed to "JSDQ", but only when none of the eight flag tags in FLAG_UDFs
 * carries a value.
 */
package com.brirador.config;

import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class TempletonHKTranslator
    extends TempletonUKTranslator {

  /**
   * If any of these tags is non-empty, changeExDestination returns false and "Q" is kept.
   */
  private static int[] FLAG_UDFs = {847, 9920, 6061, 7620, 9500, 7411, 6401, 6005};

  public TempletonHKTranslator() {
    super();
    Log.notice("TempletonHKTranslator", "getVersion() ", getVersion());

  }

  public String getVersion() {
    return "11/19/2007";
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

    // Example: an order to "Q" with tag 847 empty and the other flags empty goes to "JSDQ"; with
    // tag 9500 set to any value it stays "Q".
    if (ord.ExDestination.equals("Q") && changeExDestination(ord)) {
      ord.ExDestination = "JSDQ";
    }
    return ord;
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    ord = (ZOrder) super.setOrderSpecificData(ord);

    if (ord.ExDestination.equals("Q") && changeExDestination(ord)) {
      ord.ExDestination = "JSDQ";
    }
    return ord;
  }

  // true only if none of the flag tags carries a value
  private boolean changeExDestination(OrderMessage ord) {
    for (int i = 0; i < FLAG_UDFs.length; i++) {
      String tagValue = ord.getUserDefinedField(FLAG_UDFs[i]);
      if (tagValue != null && tagValue.length() > 0) {
        return false;
      }
    }
    return true;
  }

}
