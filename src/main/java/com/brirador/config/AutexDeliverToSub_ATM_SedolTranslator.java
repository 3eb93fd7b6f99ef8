/*
 * Applies ATM_Equities_Translator to every new, replace and cancel order first, then hands the
 * result to the SEDOL translator, which sets SecurityID from the SEDOL column before the parent
 * DeliverToSubID handling. The ATM step therefore runs before identifiers are mapped, and each
 * cast assumes the helper returns the same message type it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class AutexDeliverToSub_ATM_SedolTranslator extends AutexDeliverToSub_SedolTranslator 
{
	
	private ATM_Equities_Translator    aTM_Equities_Translator   = new ATM_Equities_Translator();
	
	public AutexDeliverToSub_ATM_SedolTranslator() 
	{
		// getVersion resolves to "1.1" here, and the SEDOL parent's constructor has already logged
		// the same value before this line runs.
		Log.notice(runtimeClassName,"version", getVersion() );  
	}

	public String getVersion() {
		return "1.1";
	}
	
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{		
		ord = (ZOrder)aTM_Equities_Translator.setOrderSpecificData(ord);
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{		
		ord = (OrderReplace)aTM_Equities_Translator.setOrderReplaceSpecificData(ord);
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{		
		ord = (OrderCancel)aTM_Equities_Translator.setOrderCancelSpecificData(ord);
		return super.setOrderCancelSpecificData(ord);
	}

}
