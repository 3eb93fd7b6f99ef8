package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/*
 * Used in conjunction with "AutexToJeff" translator.
 * contains specific modifications necessary for Jeff
 * DMA IOI.
 */
public class AutexToJeffDMATranslator extends AutexToJeffTranslator {
  private static final String DMA = "DMA";
  /**
   * Use the "DeliverToSubID" field of a NewOrderSingle to make sure that all
   * orders are directed to the DMA IOI system.
   * 
   * @param ord A message that will be sent to Jeff.
   * @return The possibly modified message.
   */
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // This is set before the parent runs, so anything up the chain that writes DeliverToSubID
    // would win. Replaces and cancels are not tagged.
    ord.setDeliverToSubID(DMA);
    return super.setOrderSpecificData(ord);
  }

}
