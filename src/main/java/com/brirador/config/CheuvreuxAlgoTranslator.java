/*
 * Copies tag 847 from the original order onto replaces, finding that order in the ZConnection
 * ticket store by TicketID, and then runs JPMFToSEB_CASHTranslator's replace handling. If no
 * ticket is found, the error is logged and the replace is returned without the parent step.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Copies tag 847 from the original order onto replaces.
 */
public class CheuvreuxAlgoTranslator extends JPMFToSEB_CASHTranslator {
	
	private final static int UDF_TAG = 847;
	private final String className = this.getClass().getName();
	private String EMPTY = "";

	@Override
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception
	{
		final Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)
		{
			Log.error(className, EMPTY, "orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}

		final ZOrder orig = t.getOrder();
		if(orig != null)
		{
			// Unlike the UBS translator's link-ID copy, there is no empty check here, so the value
			// is passed on exactly as the original order returns it.
			ord.setUserDefinedField(UDF_TAG, orig.getUserDefinedField(UDF_TAG));
		}
		return super.setOrderReplaceSpecificData(ord);
	}
}
