/*
 * Runs the base translator's replace handling first, then reads the original order from the ticket
 * store and overwrites selected user defined fields with its values. When the ticket or its order
 * is missing, the replace is returned with only the base changes.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * On replace, copies user defined fields 6400-6404 and 6408
 * from the original order.
 */
public class MLAlgoReplaceTranslator extends BroadCortTranslator {
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Running the base first means its changes to these fields are overwritten by the copies
		// below.
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) Log.info("MLAlgoReplaceTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
		else {
			ZOrder originalOrder = t.getOrder();	
			if (originalOrder != null) {
				// Copy fields from the original order
				ord.setUserDefinedField(6400, originalOrder.getUserDefinedField(6400));
				ord.setUserDefinedField(6401, originalOrder.getUserDefinedField(6401));
				ord.setUserDefinedField(6402, originalOrder.getUserDefinedField(6402));
				ord.setUserDefinedField(6403, originalOrder.getUserDefinedField(6403));
				ord.setUserDefinedField(6404, originalOrder.getUserDefinedField(6404));
				ord.setUserDefinedField(6408, originalOrder.getUserDefinedField(6408));
			}
		}
		
		return ord;
	}

}
