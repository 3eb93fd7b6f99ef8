package com.brirador.config;

import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * BroadCort translator that carries the Reg SHO tag from the original order onto replaces.
 */
public class EdgeRegSHO42Translator extends BroadCortTranslator {
	/**
	 * User defined tag carried from the original order onto replaces.
	 */
	private static final int REG_SHO_TAG = 5700;
	private static final String CLASSNAME = "EdgeRegSHO42Translator";
		
	/**
	 * @param com.brirador.message.OrderReplace
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
		com.brirador.message.OrderReplace ord)
		throws Exception {
		// send the ord to BroadCortTranslator first
		super.setOrderReplaceSpecificData(ord);
		
		// Grab the Original Order and get the Reg Sho Tag from that
		String tagFromOrigOrd = null;
		// The ticket is found by the replace's TicketID after BroadCortTranslator has run.
		com.brirador.base.Ticket t =
			(com.brirador.base.Ticket) com.brirador.sahara.communicator.ZConnection
				.getTicketStore()
				.get(ord.TicketID);
		// A missing ticket is logged at info level only, and the replace is returned without the
		// tag.
		if (t == null) {
			Log.info(CLASSNAME, "setOrderReplaceSpecificData", 
			"orig ticket is null for TicketID " + ord.TicketID);
		} else {		
	  		ZOrder originalOrder = t.getOrder();
	  		if (originalOrder != null) {
	  			tagFromOrigOrd = originalOrder.getUserDefinedField(REG_SHO_TAG);
	  			// Only copy over the Reg Sho Marker if there is a value there
	  			if (tagFromOrigOrd != null && tagFromOrigOrd.length() > 0) {
	  				// Only a non-empty value is copied, so an existing tag on the replace is never
	  				// cleared.
	  				ord.setUserDefinedField(REG_SHO_TAG, tagFromOrigOrd);
	  			}
	  		}
		}
		return ord;
	}
}
