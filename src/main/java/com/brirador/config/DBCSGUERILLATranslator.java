/*
 * Writes strategy value "B" into user-defined field 6061 on every new, replace and cancel message.
 * For sides "5" and "6" it also writes "DBAB" into field 5700. The same object is then handed to
 * the parent translator, so the parent sees these fields. The constructor logs the class name and
 * version string.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DBCSGUERILLATranslator extends BroadCortTranslator {

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // The incoming message is changed in place, not copied, so the caller's object keeps these
    // fields.
    String strategyName = "B";
    ord.setUserDefinedField(6061, strategyName);

    // Side is compared by calling equals on it, so a null Side throws before the parent runs; any
    // other side leaves field 5700 unchanged.
    if (ord.Side.equals("5") || ord.Side.equals("6")) {
      ord.setUserDefinedField(5700, "DBAB");
    }
    return super.setOrderReplaceSpecificData(ord);
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    String strategyName = "B";
    ord.setUserDefinedField(6061, strategyName);

    if (ord.Side.equals("5") || ord.Side.equals("6")) {
      ord.setUserDefinedField(5700, "DBAB");
    }

    return super.setOrderCancelSpecificData(ord);
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    String strategyName = "B";
    ord.setUserDefinedField(6061, strategyName);

    if (ord.Side.equals("5") || ord.Side.equals("6")) {
      ord.setUserDefinedField(5700, "DBAB");
    }
    return super.setOrderSpecificData(ord);
  }


  public DBCSGUERILLATranslator() {
    Log.notice(getClass().getName(), "Child Constructor", getVersion());
  }

  public String getVersion() {
    return "3.4 07/31/2008";
  }
}
