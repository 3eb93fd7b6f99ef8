/*
 * Runs the parent's replace translation, then copies UDFs 52662 and 775, Text and the destination
 * name from the original stored order onto the result.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Numeric_ALGO_Global_LehmanTranslator extends Numeric_Global_LehmanTranslator {

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ZOrder orig;
		String tmp = null;
		// The parent must return an OrderReplace for this cast. Because it runs first, the values
		// copied below override anything it set.
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		
		
		// Null or empty values on the original are skipped.
		if (t != null) {
			orig = t.getOrder();
			if (orig != null) {
				tmp = orig.getUserDefinedField(52662);
				if (tmp != null && tmp.length() > 0) {
					ord.setUserDefinedField(52662, tmp);
				}
				
				tmp = orig.getUserDefinedField(775);
				if (tmp != null && tmp.length() > 0) {
					ord.setUserDefinedField(775, tmp);
				}
				
				//Carry over Text tag(58)
				tmp = orig.Text;
				if (tmp != null && tmp.length() > 0) {
					ord.Text = tmp;
				}
				
				tmp = orig.getDestinationName();
				if (tmp != null && tmp.length() > 0) {
					ord.setDestinationName(tmp);
				}
			}
		}
		return ord;
	}
}
