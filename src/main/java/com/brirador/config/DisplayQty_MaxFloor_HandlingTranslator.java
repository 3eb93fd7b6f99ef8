/*
 * Fills in the display quantity of a replace sent with -1.0 from the order's history in the ticket
 * store, so the resend keeps the last real display (max floor) value. Replaces with any other
 * display quantity are returned as they are.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Restores the DisplayQty of an OrderReplace when it is sent as -1.
 */
public class DisplayQty_MaxFloor_HandlingTranslator extends AbstractTranslator {
	/**
	 * If DisplayQty is -1.0 in OrderReplace, get quantity from latest order replace or original order
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		if(Quant.equals(ordReplace.getDisplayQuantity(), -1.0)) {
			Ticket t = ZConnection.getTicketStore().get(ordReplace.getTicketID());
			// A missing ticket leaves the -1.0 in place.
			if (t == null) {
				Log.notice("DisplayQty_MaxFloor_HandlingTranslator","setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ordReplace.TicketID);
				return ordReplace;
			}
			OrderReplace lastOrderReplace = t.getLatestOrderReplace();
			ZOrder originalOrder = t.getOrder();
			
			double maxFloor;
			// Uses the latest replace's display unless it was also -1.0, falling back to the
			// original order. For example, original 500 and last replace 200 gives 200; a last
			// replace of -1.0 gives 500; no earlier replace gives 500.
			if (lastOrderReplace != null) {
				if(Quant.equals(lastOrderReplace.getDisplayQuantity(), -1.0)) {
					maxFloor = originalOrder.getDisplayQuantity();
				} else {
					maxFloor = lastOrderReplace.getDisplayQuantity();
				}
			} else {
				maxFloor = originalOrder.getDisplayQuantity();
			}
			ordReplace.setDisplayQuantity(maxFloor);
		}
		
		return ordReplace;
	}
}
