package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * <p>Title: Lava42 translator</p>
 *
 * <p>Description: Tags short sell orders with the Reg SHO field and
 * sends limit orders as OrdType E</p>
 */
public class BlackRockLava42Translator extends AbstractTranslator {

  /**
   * User-defined field added only for short sell sides, on new orders, replaces and cancels alike.
   */
  private static final int REG_SHO_TAG = 5700;
  private static final String REG_SHO_VAL = "DBAB";

  /**
   * Is invoked whenever an OrderReplace is broadcast
   * Gives implementing translators chance to write out tags
   * specific to outgoing replaces.
   * @param ord
   * @throws Exception
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // Side must be non-null, since it is compared below. Sides 5 and 6 are the FIX short sell
    // sides.
    ord.TransactTime = ord.SendingTime;
    //short sell sides
    if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
      ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
    ord.TransactTime = ord.SendingTime;

    return ord;
  }

  /**
   * Is invoked whenever an OrderCancel is broadcast
   * Gives implementing translators chance to write out tags
   * specific to outgoing cancels.
   * @param ord
   * @throws Exception
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    ord.TransactTime = ord.SendingTime;
    // CxlType is sent blank on every cancel.
    ord.CxlType = "";
    //short sell sides
    if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
      ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
    ord.TransactTime = ord.SendingTime;
    ord.CxlType = "";
    return ord;
  }

  /**
   * Called whenever a broadcast() is invoked (ie order records
   * are broadcast to this destination).
   * Gives implementing translators chance to write out tags
   * specific to Orders.
   *
   *
   * @return TicketMessage - new modified Order
   * @throws Exception
   */
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    ord.TransactTime = ord.SendingTime;
    // OrdType must be non-null. Only FIX limit (2) is rewritten to E; other types pass through
    // unchanged.
    if (ord.OrdType.equals("2"))
      ord.OrdType = "E";

    //short sell sides
    if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
      ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);

    ord.TransactTime = ord.SendingTime;
    return ord;
  }

}
