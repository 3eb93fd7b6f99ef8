/*
 * Copies a fixed set of user-defined fields from the stored original order onto each outbound
 * replace so they are repeated on the amend. When the ticket or its order is missing, the replace
 * passes through unchanged. The replace is edited in place.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JPMAlgoReplaceTranslator extends AbstractTranslator{
	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
        Ticket t = (Ticket)ZConnection.getTicketStore().get(ord.TicketID);
		if(t==null){
			Log.info("JPMAlgoReplaceTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID );
			return ord;
		}
		ZOrder originalOrder = (ZOrder)t.getOrder();
		if(originalOrder!=null){
			// Tag 6063 prefers the replace's own ExpireTime when it is non-empty. All other tags
			// always come from the original.
			ord.setUserDefinedField(6061,originalOrder.getUserDefinedField(6061));
			ord.setUserDefinedField(6062,originalOrder.getUserDefinedField(6062));
			
			// If user sets expiretime use it else fall back on old
			if(ord.ExpireTime.length() > 0)
				ord.setUserDefinedField(6063,ord.ExpireTime);
			else
				ord.setUserDefinedField(6063,originalOrder.getUserDefinedField(6063));
			
			ord.setUserDefinedField(6064,originalOrder.getUserDefinedField(6064));
			ord.setUserDefinedField(6065,originalOrder.getUserDefinedField(6065));
			ord.setUserDefinedField(9110,originalOrder.getUserDefinedField(9110));	
		}
		return ord;
	}
}
