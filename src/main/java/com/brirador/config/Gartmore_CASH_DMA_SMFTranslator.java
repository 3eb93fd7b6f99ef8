/*
 * Chooses HandlInst from the end of the destination name before handing new orders and replaces to
 * the superclass. A name ending in CASH gives 3 and one ending in DMA gives 1. Any other name
 * leaves HandlInst as received.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets HandlInst by destination name: 3 for CASH destinations, 1 for DMA destinations.
 */
public class Gartmore_CASH_DMA_SMFTranslator extends Fix42_RIC_SMFTranslator
{
	private final String SALESTRDR = "CASH";
	private final String DMA = "DMA";

   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
   {
   	// CASH is tested first, and the superclass step runs afterwards on the updated message.
   	if (ord.getDestinationName().endsWith(SALESTRDR)) {
			ord.HandlInst = "3";
  	} else if (ord.getDestinationName().endsWith(DMA)) {
			ord.HandlInst = "1";
		}
  	return super.setOrderReplaceSpecificData(ord);
   }

   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
   	if (ord.getDestinationName().endsWith(SALESTRDR)) {
			ord.HandlInst = "3";
  	} else if (ord.getDestinationName().endsWith(DMA)) {
			ord.HandlInst = "1";
		}
      return super.setOrderSpecificData(ord);
   }

}
