/*
 * Extends the standard 4.2 replace handling. It looks up the original order's ticket in
 * ZConnection's ticket store by the replace's TicketID and copies user-defined tags 6401 and 6448
 * from that order onto the replace.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;

/**
 * Copies tags 6401 and 6448 from the original order onto replace messages.
 */
public class EdgeMLXTranslator extends EdgeStd42CompToCompTranslator {
/**
 * @param com.brirador.message.OrderReplace
 * @return com.brirador.message.TicketMessage
 * @exception java.lang.Exception
 */
public com.brirador.message.TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace ord) throws Exception {
		//send the ord to EdgeStd42CompToCompTranslator first
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		
		com.brirador.utils.TicketCollection outboundStore = com.brirador.sahara.communicator.ZConnection.getTicketStore();
		com.brirador.base.Ticket outboundTicket = (com.brirador.base.Ticket)outboundStore.get(ord.TicketID);
		// With no stored ticket or no original order, the replace is returned as the superclass
		// left it.
		if (outboundTicket != null) {
			ZOrder orig = outboundTicket.getOrder();
			if (orig != null) {
				String execSvc = orig.getUserDefinedField(6401);
				String prfdDest = orig.getUserDefinedField(6448);
				// A null or empty value on the original order leaves the replace's own tag as it
				// was.
				if(execSvc != null && !execSvc.equals("")) {
					ord.setUserDefinedField(6401, execSvc);
				}
				if(prfdDest != null && !prfdDest.equals("")) {
					ord.setUserDefinedField(6448, prfdDest);
				}
			}
		}
		
		return ord;
	}
}
