package com.brirador.config;

/**
 * Moves the ExecInst and HandlInst values from user defined fields onto the order.
 */
public class EdgeIso42Translator extends EdgeStd42CompToCompTranslator {
/**
 * @param com.brirador.message.ZOrder
 * @return com.brirador.message.TicketMessage
 * @exception java.lang.Exception
 */
public com.brirador.message.TicketMessage setOrderSpecificData(com.brirador.message.ZOrder order) throws Exception {
	//send the ord to EdgeStd42CompToCompTranslator first
	super.setOrderSpecificData(order);
	
	// Runs after the parent, so a non-empty tag 5018 overrides ExecInst and is then emptied so it
	// is not sent twice. An empty tag leaves ExecInst unchanged.
	if (!order.getUserDefinedField(5018).equals("")) {
		order.ExecInst = order.getUserDefinedField(5018);
		order.setUserDefinedField(5018, "");
	}

	// Same rule for tag 5021 and HandlInst.
	if (!order.getUserDefinedField(5021).equals("")) {
		order.HandlInst = order.getUserDefinedField(5021);
		order.setUserDefinedField(5021, "");
	}	

	return order;

}
}
