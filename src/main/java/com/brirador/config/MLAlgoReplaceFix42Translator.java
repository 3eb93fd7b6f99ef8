package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Used when sending a cancel replace request.
 * Looks up the original order from the ticket, 
 * then copies its user defined fields 5000-9999 
 * onto the replace.
 */

public class MLAlgoReplaceFix42Translator extends Fix42_RIC_SMFTranslator {
	private static final int UDFLOWEST = 5000;
	private static final int UDFHIGHEST = 9999;
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		getTagsFromOrigOrder(ord);
		return super.setOrderReplaceSpecificData( ord ) ;
	}

	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		// Runs before the base class, so that class sees the copied fields.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null) {
			ZOrder orig = t.getOrder();
			if(orig != null) {
				// Non-empty fields 5000 to 9999 inclusive overwrite the replace's values. Fields
				// that are empty on the original leave the replace's own value.
				for(int i=UDFLOWEST; i<=UDFHIGHEST; i++) {
					tmp = orig.getUserDefinedField(i);
					if(tmp != null && tmp.length() > 0)
						ord.setUserDefinedField(i, tmp);
				}
			}
		}
	}

}
