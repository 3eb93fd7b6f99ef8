package com.brirador.config;

/**
 * Clears the Account on outgoing orders.
 */
public class EdgeLevelTranslator extends EdgeIso42Translator {
/**
 * @param com.brirador.message.ZOrder
 * @return com.brirador.message.TicketMessage
 * @exception java.lang.Exception
 */
public com.brirador.message.TicketMessage setOrderSpecificData(com.brirador.message.ZOrder order) throws Exception {
	//send the ord to EdgeIso42Translator first
	super.setOrderSpecificData(order);
	
	// Set after the parent chain, so Account is empty whatever the earlier translators put there.
	order.Account = "";

	return order;

}
}
