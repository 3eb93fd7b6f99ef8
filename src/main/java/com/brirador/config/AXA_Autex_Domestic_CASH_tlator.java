/*
 * Prepares messages for Autex trading under the CASH sub-ID. Each message is rebuilt by translate,
 * and orders and replaces with side 5 or 6 get LocateReqd "N". DeliverToSubID is then set to
 * "CASH", and the result goes through the BroadCortTranslator steps.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class AXA_Autex_Domestic_CASH_tlator extends BroadCortTranslator {

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    ordReplace = (OrderReplace) translate(ordReplace);
    if ("5".equals(ordReplace.Side) || "6".equals(ordReplace.Side)) {
      ordReplace.LocateReqd = "N";
    }
    ordReplace.setDeliverToSubID("CASH");
    return super.setOrderReplaceSpecificData(ordReplace);
  }

  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
    ordCancel = (OrderCancel) translate(ordCancel);
    ordCancel.setDeliverToSubID("CASH");
    return super.setOrderCancelSpecificData(ordCancel);
  }

  @Override
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order = (ZOrder) translate(order);
    if ("5".equals(order.Side) || "6".equals(order.Side)) {
      order.LocateReqd = "N";
    }
    order.setDeliverToSubID("CASH");
    return super.setOrderSpecificData(order);
  }
  
  /**
   * Set the symbol to symbolWithSuffix and clear suffix for Autex trading.
   * 
   */
  private TicketMessage translate(SymbolMessage msg) {
    // The steps below work on the object that copy returns, and that object is what each caller
    // goes on to change and hand to the parent.
    msg = (SymbolMessage) msg.copy();
    msg.Symbol = msg.getSymbolWithSuffix();
    msg.SymbolSfx = "";
    // The security identifiers come from the matching inbound ticket in the message's basket. With
    // no basket, or no ticket for the symbol, IDSource and SecurityID stay as they were.
    Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
    if (b != null) {
      Ticket t = b.getInboundTicketBySymbol(msg.getSymbolWithSuffix());
      if (t != null) {
        ZOrder inOrder = t.getOrder();
        msg.IDSource = inOrder.IDSource;
        msg.SecurityID = inOrder.SecurityID;
      }
    }
    return msg;
  }

}
