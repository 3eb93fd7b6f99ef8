/*
 * Blanks Rule80A on new orders and replaces before delegating to the parent RIC translator.
 * Replaces first receive every non-empty user-defined field numbered 5000 through 9999 from the
 * stored original order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class LGIM_NO47_MLAlgoReplaceFix42Translator extends Fix42_RIC_SMFTranslator{
	
	// UDF range for algo's entry. may vary
	private final static int UDFLOWEST=5000;
	private final static int UDFHIGHEST=9999;
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.Rule80A="";
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// Get some tags from the original order
		getTagsFromOrigOrder(ord);
		ord.Rule80A="";
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Non-empty values from the original overwrite the replace's own; a missing ticket or order
	 * copies nothing.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp=null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null)
		{
			ZOrder orig = t.getOrder();
			if (orig != null)
				for (int i = UDFLOWEST ; i <= UDFHIGHEST; i++ )
				{
					tmp = orig.getUserDefinedField(i);
					if (tmp != null && tmp.length() > 0)
						ord.setUserDefinedField(i, tmp);
				}
		}
	}
}
