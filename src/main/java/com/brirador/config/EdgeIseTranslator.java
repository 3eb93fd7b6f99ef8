package com.brirador.config;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.TicketCollection;

/**
 * EdgeIseTranslator copies certain tags from the original order and places them in the replace message
 */
public class EdgeIseTranslator extends EdgeIso42Translator {
/**
 * @param com.brirador.message.OrderReplace
 * @return com.brirador.message.TicketMessage
 * @exception java.lang.Exception
 */
public com.brirador.message.TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace rep) throws Exception {
	//send the ord to the superclass translator first
	super.setOrderReplaceSpecificData(rep);
	
	//now use the original ord to get the correct values
	TicketCollection outboundStore = ZConnection.getTicketStore();
	com.brirador.base.Ticket outboundTicket = (com.brirador.base.Ticket)outboundStore.get(rep.TicketID);
	if (outboundTicket != null && outboundTicket.getOrder() != null) {
		// Tag 9202 from the order on the outbound ticket is copied only when non-empty. An empty
		// value leaves the replace's own tag as it is.
		String spcOrdType = outboundTicket.getOrder().getUserDefinedField(9202);
		if (!spcOrdType.equals("")) {
			rep.setUserDefinedField(9202, spcOrdType);
		}
	}	
	return rep;

}
}
