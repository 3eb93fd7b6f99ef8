/*
 * Stamps DeliverToSubID with the class constant on new orders, replaces and cancels. It then hands
 * each message to the BroadCortTranslator version of the same method, so the value is already set
 * when the base translation runs.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ITGNYSEDMATranslator extends BroadCortTranslator {

  /**
   * The DeliverToSubID value for every outbound new order, replace and cancel from this
   * translator.
   */
  private static final String DELIVER_TO_SUBID = "NYSE";

  public ITGNYSEDMATranslator() {
    super();
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
      throws Exception {
    ordReplace.setDeliverToSubID(DELIVER_TO_SUBID);
    return super.setOrderReplaceSpecificData(ordReplace);
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
      throws Exception {
    ordCancel.setDeliverToSubID(DELIVER_TO_SUBID);
    return super.setOrderCancelSpecificData(ordCancel);
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order.setDeliverToSubID(DELIVER_TO_SUBID);
    return super.setOrderSpecificData(order);
  }
}
