package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Copies the user defined tags of the original order onto a replace
 * before it is translated.
 */
public class UBS_DSA_AlgoTranslator extends BroadCortTranslator
{		
	// Range of user defined tags copied from the original order
	private static final int UDFLOWEST  	= 150;
	/**
	 * Inclusive bound, so each replace reads 8851 tags from the original.
	 */
	private static final int UDFHIGHEST 	= 9000;
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// First get any user-defined tags from the original order
		getTagsFromOrigOrder(ord);
		// Tags are copied before the parent runs, so the parent sees them on the replace.
		return super.setOrderReplaceSpecificData(ord);
	}
	
/** 
 * This method iterates over the USER DEFINED FIELDS in range
 * and places the non-empty ones of the original order in the replace
 * @param ord
 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp = null;
		// If there is no ticket or no original order, the replace is left unchanged.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null) {
			ZOrder orig = t.getOrder();
			if(orig != null) {
				// then copy UDF from the original order	
				for (int i = UDFLOWEST; i <= UDFHIGHEST; i++)
				{
					tmp = orig.getUserDefinedField(i);
					// Empty values are skipped, so they never clear a tag the replace already has.
					// A non-empty value overwrites the replace's own value for that tag.
					if(tmp != null && tmp.length() > 0)
					{
						ord.setUserDefinedField(i, tmp);
					}
				}
			}
		}			
	}
}
