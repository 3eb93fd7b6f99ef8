/*
 * Copies custom tags 5011 and 5012 from a ticket's original order onto its replaces and cancels,
 * editing and returning the message passed in. The ticket is found by TicketID in the connection's
 * ticket store. With no ticket, the event is logged and the message is returned unchanged; new
 * orders are not overridden here.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class BearReplaceTranslator extends AbstractTranslator{

  private int ALGO_TAG_1 = 5011;
  private int ALGO_TAG_2 = 5012;
  
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
      throws Exception {
    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    if(t == null)
      Log.info("BearReplaceTranslator",
               "setOrderReplaceSpecificData",
               "orig ticket is null for TicketID " + ord.TicketID);
    else {
      ZOrder originalOrder = t.getOrder();
      // With no original order on the ticket, the two tags keep whatever the message already
      // carries.
      if(originalOrder != null) {
        ord.setUserDefinedField(ALGO_TAG_1,originalOrder.getUserDefinedField(ALGO_TAG_1));
        ord.setUserDefinedField(ALGO_TAG_2,originalOrder.getUserDefinedField(ALGO_TAG_2));
      }
    }
    return ord;
  }
  
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
      throws Exception {
    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    if(t == null)
      Log.info("BearReplaceTranslator",
               "setOrderReplaceSpecificData",
               "orig ticket is null for TicketID " + ord.TicketID);
    else {
      ZOrder originalOrder = t.getOrder();
      if(originalOrder != null) {
        ord.setUserDefinedField(ALGO_TAG_1,originalOrder.getUserDefinedField(ALGO_TAG_1));
        ord.setUserDefinedField(ALGO_TAG_2,originalOrder.getUserDefinedField(ALGO_TAG_2));
      }
    }
    return ord;    
  }
}
